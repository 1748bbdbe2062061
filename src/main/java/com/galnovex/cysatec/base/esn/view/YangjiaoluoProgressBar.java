/*
 * Draws a ring and a progress arc into an offscreen bitmap, then paints that bitmap only inside a
 * shaped outline loaded from PathManager. onSizeChanged scales the stored outline to the view
 * size. onDraw uses the ring settings, progress, max and style from FanProgressBar, and fills the
 * scaled outline with the bitmap as a shader.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.manager.PathManager;
import com.galnovex.cysatec.base.esn.util.DensityUtils;

/**
 * 自定义圆环彩色进度条
 * YangjiaoluoProgressBar. <br>
 */
public class YangjiaoluoProgressBar extends FanProgressBar{

    private PathManager.PathInfo originMaskPathInfo; //原始背景 path
    private Path realMaskPath = new Path(); //计算后的 线圈显示path
    public YangjiaoluoProgressBar(Context context) {
        super(context);
        originMaskPathInfo = PathManager.getInstance().getPathInfo(R.drawable.yangjiaoluo_bg);
    }

    public YangjiaoluoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YangjiaoluoProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        originMaskPathInfo = PathManager.getInstance().getPathInfo(R.drawable.yangjiaoluo_bg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored outline is scaled on each axis from its recorded width and height to the
        // view, for example 200x100 into 400x300 gives sx 2 and sy 3. Without a path, realMaskPath
        // stays empty and onDraw paints nothing.
        if (originMaskPathInfo.path != null){
            Matrix pathMatrix = new Matrix();

            float sx = 1.0f * getWidth() / originMaskPathInfo.width;
            float sy = 1.0f * getHeight() / originMaskPathInfo.height;
            pathMatrix.setScale(sx, sy);

            originMaskPathInfo.path.transform(pathMatrix, realMaskPath);

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Adding 100dp pushes the ring radius beyond the half-width. With a 400px width,
        // roundWidth 20 and density 2, the radius is 190 + 200 = 390, so parts of the ring fall
        // outside the bitmap.
        int mTop = DensityUtils.dipTopx(getContext(), 100f);

        /**
         * 绘制内圆外圆
         */
        // 圆心的x坐标
        int centre = getWidth() / 2;
        // 圆环的半径
        int radius = (int) (centre - roundWidth / 2.0f) + mTop;
        // 绘制到离屏位图上的画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿

        // The bitmap is the size of the view and is created again on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(ESNBaseApplication.getContext().getResources().getColor(android.R.color.transparent));

        // Both circle coordinates use the half-width, so the centre is placed as if the view were
        // square.
        bitmapCanvas.drawCircle(centre, centre, radius, paint);
        paint.setColor(roundProgressColor); // 设置进度的颜色

        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep is negative, so the arc runs counter-clockwise from the top. Integer
                // math makes progress 25 of max 100 give -90 degrees.
                int angle = -360 * progress / max;
                bitmapCanvas.drawArc(oval, -90, angle, false, paint);
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A filled wedge is drawn only for non-zero progress. Style 0 still issues a
                // zero-degree arc.
                if (progress != 0)
                {
                    int angle = -360 * progress / max;
                    bitmapCanvas.drawArc(oval, -90, angle, true, paint);
                }
                break;
            }
            default:
                break;
        }

        /**
         *  绘制圆角path
         */
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shaderMatrix = new Matrix();

        // The bitmap matches the view size, so both scale factors work out to 1.
        shaderMatrix.setScale(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        bitmapShader.setLocalMatrix(shaderMatrix);

        this.paint.setShader(bitmapShader);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);

        // Only pixels inside the scaled outline are painted, sampled from the ring bitmap through
        // the shader.
        canvas.drawPath(realMaskPath, this.paint);
    }
}
