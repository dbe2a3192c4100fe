package com.galvovex.jilinzaixian.weather;

public class DataService {
}
