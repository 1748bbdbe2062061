/*
 * Draws default avatar bitmaps and supplies the colors they use. Background colors come from
 * colorMap, keyed by the first character of the name's MD5 string, with "def" as the fallback. One
 * overload writes one or two characters of the name on a 200×200 square. Another frames a logo
 * with a 45-pixel border, and createDefaultTeamBitmap combines that with the color rule.
 * getRandomColor and getAvatarBgColor hand out LOGO_COLORS resource ids, and toRoundBitmap crops a
 * bitmap into a circle on a white ring.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.R;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 默认头像的生成工具类
 */

public class AvatarUtil {
    /**
     * These are color resource ids, not ARGB values, and they are returned as ids by both getters
     * below.
     */
    private static int[] LOGO_COLORS = {R.color.ckp_logo_0, R.color.ckp_logo_1,
            R.color.ckp_logo_2, R.color.ckp_logo_3, R.color.ckp_logo_4, R.color.ckp_logo_5,
            R.color.ckp_logo_6, R.color.ckp_logo_7};

    public static final HashMap<String, String> colorMap;

    /**
     * Refilled with every LOGO_COLORS entry whenever it runs empty.
     */
    private static ConcurrentLinkedQueue<Integer> linkedQueue = new ConcurrentLinkedQueue<>();

    static {
        colorMap = new HashMap<>();
        colorMap.put("a", "#E14C46");
        colorMap.put("b", "#00B39E");
        colorMap.put("c", "#47BAEE");
        colorMap.put("d", "#85D266");
        colorMap.put("e", "#FFBB37");
        colorMap.put("f", "#E14C46");
        colorMap.put("g", "#00B39E");
        colorMap.put("h", "#47BAEE");
        colorMap.put("i", "#85D266");
        colorMap.put("j", "#FFBB37");
        colorMap.put("k", "#E14C46");
        colorMap.put("l", "#00B39E");
        colorMap.put("m", "#47BAEE");
        colorMap.put("n", "#85D266");
        colorMap.put("o", "#FFBB37");
        colorMap.put("p", "#E14C46");
        colorMap.put("1", "#00B39E");
        colorMap.put("r", "#47BAEE");
        colorMap.put("s", "#85D266");
        colorMap.put("t", "#FFBB37");
        colorMap.put("u", "#E14C46");
        colorMap.put("v", "#00B39E");
        colorMap.put("w", "#47BAEE");
        colorMap.put("x", "#85D266");
        colorMap.put("y", "#FFBB37");
        colorMap.put("z", "#E14C46");
        colorMap.put("0", "#00B39E");
        colorMap.put("1", "#47BAEE");
        colorMap.put("2", "#85D266");
        colorMap.put("3", "#FFBB37");
        colorMap.put("4", "#E14C46");
        colorMap.put("5", "#00B39E");
        colorMap.put("6", "#47BAEE");
        colorMap.put("7", "#85D266");
        colorMap.put("8", "#FFBB37");
        colorMap.put("9", "#E14C46");

        colorMap.put("def", "#00B39E");

    }

    /**
     * Hands out the ids in array order, refilling after all eight are used, so the ninth call
     * returns ckp_logo_0 again.
     */
    public static int getRandomColor() {
        if (linkedQueue.isEmpty()) {
            for (int i : LOGO_COLORS) {
                linkedQueue.offer(i);
            }
        }
        return linkedQueue.poll();
    }

    /**
     * A null name is treated as empty, so the later regex checks never see null.
     */
    public static Bitmap createDefaultUserBitmap(String name, Type type) {
        name = name == null ? "" : name;
        String newname = name;
        //保存name的最后一个字符
        String rightText = "";

        // For two or more characters, newname keeps only the second-to-last character and
        // rightText the last, e.g. "x-y" gives "-" and "y".
        if (!TextUtils.isEmpty(name) && name.length() >= 2) {
            //取倒数第二个字符和最后一个字符
            newname = name.substring(name.length() - 2, name.length() - 1);
            rightText = name.substring(name.length() - 1);
        }

        //用name的md5首字符决定背景颜色
        String nameFirst = "";
        if (!TextUtils.isEmpty(name)) {
            String md5Name = MD5Util2.getMd5Str(name);
            if (!TextUtils.isEmpty(md5Name)) {
                nameFirst = md5Name.substring(0, 1);
            }
        }
        String color = colorMap.get(nameFirst);

        if (TextUtils.isEmpty(color)) {
            color = colorMap.get("def");
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        // Fixed 200×200 canvas; x = 100 together with Align.CENTER centers the text horizontally.
        RectF rectf = new RectF(0, 0, 200, 200);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        if (!TextUtils.isEmpty(color)) {
            canvas.drawColor(Color.parseColor(color));
        }

        paint.setTextSize(90);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers the text vertically: baseline = top + (height − bottom + top metric) / 2 − top
        // metric. For example, with fm.top −95 and fm.bottom 25 this is (200 − 25 − 95) / 2 + 95 =
        // 135.
        int baseLine = (int) (rectf.top + (rectf.bottom - rectf.top - fm.bottom + fm.top) / 2 - fm.top);
        paint.setTextAlign(Paint.Align.CENTER);

        float y = baseLine;
        float x = 100;

        String currTemp = newname;


        // name is never null here, since a null name is treated as an empty string above.
        if (name.matches("^[a-zA-Z0-9_ ]+$")) {
            //如果是字母或者数字，只取第一个字符
            int tempLength = name.length() < 1 ? name.length() : 1;
            // Names made only of ASCII letters, digits, underscore or space show their first
            // character in the corner and newcenter layouts; an empty name fails the regex and
            // ends up drawing "".
            currTemp = name.substring(0, tempLength);
        } else {
            // For other names the last character is shown; a one-character name has an empty
            // rightText, so the name itself is used.
            if (TextUtils.isEmpty(rightText)) {
                currTemp = newname;
            } else {
                currTemp = rightText;
            }
        }
        //根据传进来的type调整文字位置
        if (type.equals(Type.leftTop)) {//左上
            // Corner layouts scale the 90-pixel baseline and x = 100, e.g. leftTop moves x to 120
            // and the baseline to 1.15 times its value.
            x *= 1.2;
            y *= 1.15;
        } else if (type.equals(Type.leftBottom)) {//左下
            x *= 1.2;
            y *= 0.8;
        } else if (type.equals(Type.rigitTop)) {//右上
            x *= 0.85;
            y *= 1.15;
        } else if (type.equals(Type.rigitBottom)) {//右下
            x *= 0.85;
            y *= 0.8;
        } else if (type.equals(Type.newcenter)) {//新的中心
            // Smaller 60-pixel text, centered again with the new metrics, showing the character
            // chosen above.
            paint.setTextSize(60);
            Paint.FontMetricsInt nfm = paint.getFontMetricsInt();
            y = (int) (rectf.top + (rectf.bottom - rectf.top - nfm.bottom + nfm.top) / 2 - nfm.top);
        } else {
            // 默认的中心
            paint.setTextSize(60);
            // Type.center lands here: the text is 60 pixels and shows up to two characters.
            Paint.FontMetricsInt nfm = paint.getFontMetricsInt();
            y = (int) (rectf.top + (rectf.bottom - rectf.top - nfm.bottom + nfm.top) / 2 - nfm.top);
            // ASCII names show their first two characters, e.g. "abc" gives "ab"; other names show
            // the last two, e.g. "x-y" gives "-y".
            if (name.matches("^[a-zA-Z0-9_ ]+$")) {
                //如果是字母或者数字，取前两个字符
                int tempLength = name.length() < 2 ? name.length() : 2;
                currTemp = name.substring(0, tempLength);
            } else {
                currTemp = newname + rightText;
            }
        }

        canvas.drawText(currTemp, x, y, paint);
        return bitmap;
    }

    /**
     * Uses Type.center, the two-character layout.
     */
    public static Bitmap createDefaultUserBitmap(String name) {

        return createDefaultUserBitmap(name, Type.center);
    }


    public enum Type {
        leftTop, // 左上
        rigitTop, // 右上
        leftBottom, // 左下
        rigitBottom, // 右下
        newcenter, // 新的中心
        center
        // 默认的中心
    }

    /**
     * Uses the same MD5 color rule as above and frames the logo decoded from the icon resource.
     */
    public static Bitmap createDefaultTeamBitmap(Context context, String name, int icon) {

        String md5name = "";
        if (!TextUtils.isEmpty(name)) {
            String tempName = MD5Util2.getMd5Str(name);
            if (!TextUtils.isEmpty(tempName)) {
                md5name = tempName.substring(0, 1);
            }
        }
        String color = colorMap.get(md5name);
        if (TextUtils.isEmpty(color)) {
            color = colorMap.get("def");
        }
        Bitmap bitmap = AvatarUtil.createDefaultUserBitmap(Color.parseColor(color), BitmapFactory.decodeResource(context.getResources(), icon));
        return bitmap;
    }

    /**
     * 生成中心icon,组装成头像bitmap
     */
    public static Bitmap createDefaultUserBitmap(int color, Bitmap logo) {
        // The canvas is the logo plus 45 pixels on each side, e.g. a 100×100 logo yields 190×190,
        // with the logo drawn unscaled at (45,45).
        int space = 45;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        Rect src = new Rect(0, 0, logo.getWidth(), logo.getHeight());//放中心的小图
        Rect dst = new Rect(0 + space, 0 + space, logo.getWidth() + space, logo.getHeight() + space);

        Bitmap bitmap = Bitmap.createBitmap(logo.getWidth() + space * 2, logo.getHeight() + space * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(logo, src, dst, paint);
        return bitmap;
    }

    /**
     * Java's % keeps the sign, so position must be non-negative; e.g. 10 gives index 2.
     */
    public static int getAvatarBgColor(int position) {
        int index = position % LOGO_COLORS.length;
        return LOGO_COLORS[index];
    }

    /**
     * 将bitmap转化成圆形bitmap
     *
     * @param bitmap 原来的bitmap
     * @param width  圆形外圈的留白宽度
     * @return 圆形bitmap
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int width) {
        //原始宽高
        int bitmapWidth = bitmap.getWidth();
        // The source crop is the centered square whose side is min(width, height); "radius" holds
        // that side, and half of it is the circle's radius.
        int bitmapHeight = bitmap.getHeight();

        //原始的真实宽高以及下标
        int radius = 0;
        float sx = 0;//x top
        float sy = 0;

        float dx = width;//x bottom
        float dy = width;

        // Example: 100×160 gives a side of 100, sy = 30 and a source rect from (0,30) to
        // (100,130).
        if (bitmapWidth <= bitmapHeight) {
            //宽<高 真实宽和高是都是最小宽
            radius = bitmapWidth;//x轴

            sy = (bitmapHeight - bitmapWidth) / 2;
            dx = bitmapWidth;
            dy = bitmapHeight - sy;
        } else {
            //高<宽 真实宽和高是都是最小高
            radius = bitmapHeight;//x轴

            sx = (bitmapWidth - bitmapHeight) / 2;
            dx = bitmapWidth - sx;
            dy = bitmapHeight;
        }

        //根据原bitmap的宽来绘制一个圆形的bitmap
        Bitmap output = Bitmap.createBitmap(radius + width * 2, radius + width * 2,
                Bitmap.Config.ARGB_8888);
        // The output created above is the side plus width on each side, e.g. a side of 100 and
        // width 4 give 108×108.
        try {
            Canvas canvas = new Canvas(output);

            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            //画圆
            float r = output.getWidth() / 2;
            // The circle's diameter equals the crop side and it sits in the middle of the output;
            // SRC_IN then keeps only the photo pixels inside it.
            canvas.drawCircle(r, r, radius / 2, paint);
            //取交集
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //画图
            canvas.drawBitmap(bitmap, new Rect((int) sx, (int) sy, (int) dx, (int) dy),
                    new Rect(width + 0, width + 0, radius + width, radius + width), paint);
            //画外圈的圆
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            //画在已有内容的下方
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            // DST_OVER paints this full-size white circle behind what is already drawn, so only
            // the ring of the given width shows as white.
            canvas.drawCircle(r, r, r, paint);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input bitmap is recycled in the finally block even if drawing threw, so callers
            // must not use it after this call.
            try {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return output;
    }

}
