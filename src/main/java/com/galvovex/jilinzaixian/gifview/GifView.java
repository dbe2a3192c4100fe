package com.galvovex.jilinzaixian.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示GIF图片：Movie能解码时播放动画，不能时显示第一帧
 */
public class GifView extends ImageView {

	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private int showWidth = -1;
	private int showHeight = -1;
	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Movie一次解码整个GIF，各种解码方式显示相同
	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			setScaleType(ScaleType.FIT_XY);
			requestLayout();
		}
	}

	public void setGifImage(byte[] data) {
		if (data == null) {
			return;
		}
		movie = Movie.decodeByteArray(data, 0, data.length);
		movieStart = 0;
		if (movie == null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0) {
			setMeasuredDimension(showWidth, showHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
