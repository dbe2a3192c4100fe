// Stand-in for ShareSDK's share platform, which no registry serves.
package cn.sharesdk.framework;

public class Platform {
}
