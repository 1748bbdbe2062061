/*
 * Turns raw post text into styled, clickable Android text by layering spans: emoticon images,
 * mentions, topics, links and keyword highlights. The emoticon table mExpresses and its
 * alternation regex smiliesRegExp are shared static state built by init. getInstance runs init on
 * first use, and strToExpress depends on both being filled. parsorContent chains the converters,
 * each copying the previous result into a new SpannableStringBuilder, so spans set earlier are
 * kept. Several converters swap matched text for text of another length while iterating matches
 * found in the original, and recover positions from the current length difference. The atToStr*
 * methods convert between the display form "@name" and the submitted form "@id@@name".
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.data.DiaryContentInfo;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton-style holder whose instance methods need a Context, while the static helpers work on
 * plain text.
 */
public class ContentParser {

    /**
     * 表情正则
     */
    public static String smiliesRegExp = null;

    /**
     * Maps an emoticon's literal text to its drawable resource id, or to 0 when init finds no
     * drawable of the listed name.
     */
    public static HashMap<String/*text*/, Integer/*resID*/> mExpresses;

    /**
     * Created lazily by getInstance; the constructor runs init only when mExpresses is still null.
     */
    private static ContentParser mInstaceParser;

    private ContentParser() {
        if (mExpresses == null) {
            init(ESNBaseApplication.getContext());
        }
    }

    /**
     * Later calls return the same instance, so init runs once unless another caller invokes it
     * directly.
     */
    public static ContentParser getInstance() {
        if (null == mInstaceParser) {
            mInstaceParser = new ContentParser();
        }

        return mInstaceParser;
    }

    /**
     * Receives the original matched URL when a short-link label made by strToUrl is tapped.
     */
    public static interface onURLClickedListener {
        public void onClick(View v, String url);
    }

    /**
     * Matches "@", one or more characters that are neither "@" nor whitespace, then one whitespace
     * character that closes the mention.
     */
    private static final String REG_AT = "@[^@\\s]{1,}\\s";

    /**
     * 表情解析
     */
    public CharSequence strToExpress(Context cxt, CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        final Pattern p = Pattern.compile(smiliesRegExp);
        final Matcher m = p.matcher(text);
        // A match whose text has no entry, or whose drawable cannot be loaded, throws inside the
        // try and is left as plain text while the loop goes on.
        while (m.find()) {
            try {
                Integer value = mExpresses.get(m.group());
                Drawable d = cxt.getResources().getDrawable(value.intValue());
                // 20dp converted to pixels for the current screen density, so each emoticon is
                // square and density-independent.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, cxt.getResources().getDisplayMetrics());
                d.setBounds(0, 0, size, size);
                ssb.setSpan(new VerticalImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ssb;
    }

    /**
     * Replaces each URL with the feed_short_link label, draws the link icon over the label's first
     * character, and makes the whole label clickable; the original URL is kept only in the span.
     */
    public CharSequence strToUrl(CharSequence content, Context cxt, onURLClickedListener listener, int viewType) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        Matcher m = Util.isContaintUrl(content);
        while (m.find()) {

            SpannableStringBuilder tmp = new SpannableStringBuilder(cxt.getString(R.string.feed_short_link));

            Drawable d = cxt.getResources().getDrawable(R.drawable.icon_short_link);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, cxt.getResources().getDisplayMetrics());
            d.setBounds(0, 0, size, size);
            tmp.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String url = content.subSequence(m.start(), m.end()).toString();

            MyURLSpan span = new MyURLSpan(url, viewType);
            span.setOnURLClickedListener(listener);
            tmp.setSpan(span, 0, tmp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // Matches are positions in content, but ssb has already been shortened or lengthened
            // by earlier swaps. Example: after a 20-char URL becomes a 4-char label, dif is 16, so
            // a later match at 25..30 is replaced at 9..14 in ssb.
            int dif = content.length() - ssb.length();
            ssb.replace(m.start() - dif, m.end() - dif, tmp);
        }

        return ssb;

    }

    /**
     * 关键字高亮
     *
     * @param content
     * @param pattern 正则表达式
     * @param colorID
     * @return
     */
    public static SpannableStringBuilder getHighLightString(String content, String pattern, int colorID) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        String[] patternes = pattern.split(",");

        for (int i = 0; i < patternes.length; i++) {
            Matcher m = Pattern.compile(patternes[i]).matcher(content);

            while (m.find()) {
                int start = m.start();
                int end = m.end();

                ssb.setSpan(new ForegroundColorSpan(colorID), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * 关键字高亮
     *
     * @param content
     * @param pattern 正则表达式
     * @param hightLightId
     * @param listener
     * @return
     */
    public CharSequence getHighLightString(String content, String pattern, String hightLightId, MClickableSpan.onTextClickedListener listener) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        Matcher m = Pattern.compile(pattern).matcher(content);

        while (m.find()) {
            String tmpStr = content.subSequence(m.start(), m.end()).toString();

            SpannableStringBuilder tmp = new SpannableStringBuilder(tmpStr);
            MClickableSpan url = new MClickableSpan(hightLightId, tmpStr);
            url.setOnTextClcikedListener(listener);
            tmp.setSpan(url, 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Here the replacement has the same length as the match, so dif stays 0; it is kept so
            // the loop matches the shape of the other replace loops.
            int dif = content.length() - ssb.length();
            ssb.replace(m.start() - dif, m.end() - dif, tmp);
        }

        return ssb;
    }

    /**
     * 检测@符号
     */
    public static CharSequence strToAt(CharSequence content, boolean isNewFormat, MClickableSpan.onTextClickedListener listener, int viewType) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        if (isNewFormat) {
            // Allows an optional "digits_" prefix before the id, e.g. "@40_12@@Team" yields the id
            // "40_12".
            String REG_NEW_AT = "@(\\d+_)?\\d+@@\\S+";
            final Pattern p = Pattern.compile(REG_NEW_AT);
            final Matcher m = p.matcher(content);
            while (m.find()) {

                int dif = content.length() - ssb.length();

                String at = content.subSequence(m.start(), m.end()).toString();

                // Traced on "@40_12@@Team": idStart is 1, idEnd is 6, nameStart is 7, so id is
                // "40_12" and name is "@Team"; the span's title drops the leading "@".
                int idStart = at.indexOf("@") + 1;
                int idEnd = at.indexOf("@", idStart);
                int nameStart = at.indexOf("@", idEnd + 1);

                String id = at.substring(idStart, idEnd);
                String name = at.substring(nameStart);

                SpannableString tmp = new SpannableString(name);
                MClickableSpan url = new MClickableSpan(id, name.substring(1), viewType);
                url.setOnTextClcikedListener(listener);
                tmp.setSpan(url, 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.replace(m.start() - dif, m.end() - dif, tmp);
            }

        } else {

            final Pattern p = Pattern.compile(REG_AT);

            final Matcher m = p.matcher(content);

            while (m.find()) {
                // The span stops at m.end() - 1, so the whitespace that ends the mention is not
                // colored.
                ssb.setSpan(new ForegroundColorSpan(Color.rgb(41, 182, 246)), m.start(), m.end() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * 话题高亮，有监听时可点击
     *
     * @param src
     * @param listener
     * @return
     */

    public static CharSequence strToTopic(CharSequence src, MClickableSpan.onTextClickedListener listener) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(src);

        String REGEX = "#([^#]+)#";
        final Pattern p = Pattern.compile(REGEX);
        final Matcher m = p.matcher(src);
        while (m.find()) {
            String str = src.subSequence(m.start(), m.end()).toString();
            int start = str.indexOf("#") + 1;
            int end = str.lastIndexOf("#");
            String topic = str.substring(start, end);
            if (listener != null) {
                MClickableSpan tmp = new MClickableSpan("1", topic);
                tmp.setOnTextClcikedListener(listener);
                ssb.setSpan(tmp, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(Color.rgb(41, 182, 246)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * 话题中间写入内容图标
     *
     * @param cxt
     * @param src
     * @param size
     * @return
     */
    public static CharSequence topicAddIcon(Context cxt, CharSequence src, int size) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(src);

        // 32 is the space character; one leading space is dropped before matching.
        if (src.charAt(0) == 32) {
            ssb.delete(0, 1);
        }

        String REGEX = "#([^#]+)#";
        final Pattern p = Pattern.compile(REGEX);
        // The matcher reads ssb while ssb is edited; each edit adds one character and then removes
        // one, so the length stays the same and later match positions stay valid. Example: "#abc#"
        // becomes "  abc".
        final Matcher m = p.matcher(ssb);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            ssb.replace(start, start + 1, "  ");
            ssb.delete(end, end + 1);
            Drawable d = cxt.getResources().getDrawable(R.drawable.feed_topic);
            if (d != null) {

                // The icon is drawn 20% larger than the size passed in, e.g. 30 becomes 36,
                // truncated to int.
                int changeSize = (int) (size * 1.2);
                d.setBounds(0, 0, changeSize, changeSize);

                ssb.setSpan(new VerticalImageSpan(d), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * 检测@符号
     *
     * @param src
     * @return
     */
    public static CharSequence atToStr(CharSequence src, List<?> userNames) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(src);

        final Pattern p = Pattern.compile(REG_AT);

        final Matcher m = p.matcher(src);

        if (null != userNames) {
            int count = 0;

            while (m.find()) {

                if (count < userNames.size()) {
                    SpannableStringBuilder tmp = new SpannableStringBuilder(userNames.get(count).toString());

                    int dif = src.length() - ssb.length();

                    // The end index is reduced by one more, so the whitespace that closed the
                    // mention stays in the text after the new name.
                    ssb.replace(m.start() - dif, m.end() - dif - 1, tmp);

                    count++;
                }

            }
        }

        return ssb;
    }

    /**
     * 检测@符号
     *
     * @param src
     * @param ats
     * @return
     */
    public static CharSequence atToStrAndIds(CharSequence src, Map<String, String> ats) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(src);

        String REG_NEW_AT = "@(\\d+_)?\\d+@@\\S+";

        final Pattern p = Pattern.compile(REG_NEW_AT);

        final Matcher m = p.matcher(src);

        while (m.find()) {

            int dif = src.length() - ssb.length();

            String at = src.subSequence(m.start(), m.end()).toString();

            int idStart = at.indexOf("@") + 1;
            int idEnd = at.indexOf("@", idStart);
            int nameStart = at.indexOf("@", idEnd + 1);

            String id = at.substring(idStart, idEnd);
            String name = at.substring(nameStart + 1);

            ats.put(name, id);

            // at.substring(nameStart) keeps the name's leading "@", so the shown text is "@name".
            ssb.replace(m.start() - dif, m.end() - dif, at.substring(nameStart));

        }

        return ssb;
    }

    /**
     * 将显示字符（@昵称）转换为服务端提交的数据格式（@ID@昵称）
     * <p/>
     * 由于给服务端发消息时，已经在每个@昵称的后面带上了多余的空格偏移了，在此处应该去除末尾的空格重新当作替换后续字符串的偏移
     *
     * @param src
     * @param userNames
     * @return
     */
    public static CharSequence atToStrWithMemberId(CharSequence src, Map<String/*name*/, String/*id*/> userNames) {
        if (null == userNames)
            return src;

        SpannableStringBuilder ssb = new SpannableStringBuilder(src);

        final Pattern p = Pattern.compile(REG_AT);
        final Matcher m = p.matcher(src);
        int dif = 0;
        // Matches come from src while inserts go into ssb, so dif holds how many characters have
        // been inserted so far. Example: "@Ann hi" with Ann mapped to "12" becomes "@12@@Ann hi"
        // and dif becomes 4.
        while (m.find()) {
            // The name is read between the "@" and the closing whitespace, shifted by dif into
            // ssb.
            String name = ssb.subSequence(m.start() + dif + 1, m.end() - 1 + dif).toString();
            String nid = userNames.get(name);
            if (TextUtils.isEmpty(nid)) {
            } else {
                ssb.insert(m.start() + dif, "@" + nid + "@");
                dif = dif + String.valueOf(nid).length() + 2;
            }
        }

        return ssb;
    }

    /**
     * 计算第startIndex位置上是第几个@
     *
     * @param text
     * @param startIndex
     * @return
     */
    public static int getAtIndex(String text, int startIndex) {
        Pattern pattern = Pattern.compile(REG_AT);
        Matcher matcher = pattern.matcher(text.substring(0, startIndex));
        int i = -1;
        while (matcher.find()) {
            i++;
        }
        return i;
    }

    /**
     * 计算regAt在text中匹配的次数
     *
     * @param text
     * @param regAt
     * @return
     */
    public static int getKeyAtCount(String text, String regAt) {
        Pattern pattern = Pattern.compile(regAt);
        Matcher matcher = pattern.matcher(text);
        int length = 0;
        while (matcher.find()) {
            length++;
        }
        return length;
    }

    /**
     * 截取start位置之前#出现的次数，换算成话题序号
     *
     * @param text
     */
    public static int getTopicIndex(String text, int start) {
        int index = -1;

        for (int i = 0; i < text.length(); i++) {
            if (i >= start)
                break;
            if (text.charAt(i) == '#') {
                index++;
            }
        }
        index++;
        index = index / 2;
        return index;
    }

    /**
     * start位置之前空格出现的次数减一
     *
     * @param text
     * @param start
     * @return
     */
    public static int getEmailIndex(String text, int start) {
        int index = -1;

        for (int i = 0; i < text.length(); i++) {
            if (i >= start)
                break;
            if (text.charAt(i) == ' ') {
                index++;
            }
        }
        return index;
    }

    @Nullable
    public static SpannableStringBuilder getHighLightString2(String text, String keyword, int color) {
        if (text == null)
            return null;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(keyword))
            return builder;
        int start = text.indexOf(keyword);
        if (start == 1)
            start = text.lastIndexOf(keyword);
        int end = start + keyword.length();
        if (start >= 0)
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色

        return builder;
    }

    /**
     * Same as the String overload, except the span goes on the caller's builder, whose positions
     * must line up with text.
     */
    public static SpannableStringBuilder getHighLightString2(SpannableStringBuilder builder, String text, String keyword, int color) {

        int start = text.indexOf(keyword);
        if (start == 1)
            start = text.lastIndexOf(keyword);
        int end = start + keyword.length();
        if (start >= 0)
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色

        return builder;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // life cycle
    public static void init(Context context) {
        Resources res = context.getResources();

        mExpresses = new HashMap<String, Integer>();

        int id = 0;

        String[] expressPathAndName = res.getStringArray(R.array.expression_path_and_name_show);

        for (int i = 0; i < expressPathAndName.length; i++) {
            // Each entry is "text|drawableName"; entries with fewer than two parts are skipped.
            String[] split = expressPathAndName[i].split("\\|");
            if (split.length < 2) {
                continue;
            }

            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            id = context.getResources().getIdentifier(split[1], "drawable", context.getPackageName());
            mExpresses.put(split[0], id);
        }

        smiliesRegExp = getSimiliesRegExp();
    }

    /**
     * Builds "(a|b|c)" from the quoted keys of mExpresses, so emoticon text with regex characters
     * matches literally; the last '|' is swapped for ")".
     */
    public static String getSimiliesRegExp() {
        Set<String> smilieses = mExpresses.keySet();
        StringBuilder sb = new StringBuilder(smilieses.size() * 3);
        sb.append('(');
        for (String smiliese : smilieses) {
            sb.append(Pattern.quote(smiliese));
            sb.append('|');
        }
        sb.replace(sb.length() - 1, sb.length(), ")");
        return sb.toString();
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // public member

    public CharSequence parsorContent(CharSequence content, Context cxt, boolean isNewFormat, MClickableSpan.onTextClickedListener listener, MClickableSpan.onTextClickedListener topicListener, onURLClickedListener urlListener) {

        if (TextUtils.isEmpty(content)) {
            return content;
        }

        CharSequence tmp = strToExpress(cxt, content);
        tmp = strToAt(tmp, isNewFormat, listener, 0);
        if (topicListener != null) {
            tmp = strToTopic(tmp, topicListener);
        }
        if (urlListener != null) {
            tmp = strToUrl(tmp, cxt, urlListener, 0);
        }
        return tmp;
    }

    public CharSequence parsorContent(CharSequence content, Context cxt, boolean isNewFormat, MClickableSpan.onTextClickedListener listener, MClickableSpan.onTextClickedListener topicListener, onURLClickedListener urlListener, int viewType) {

        if (TextUtils.isEmpty(content)) {
            return content;
        }

        CharSequence tmp = strToExpress(cxt, content);

        tmp = strToAt(tmp, isNewFormat, listener, viewType);

        // Unlike the overload above, topics are not handled and URLs are always converted; with a
        // null urlListener the label shows but taps do nothing.
        tmp = strToUrl(tmp, cxt, urlListener, viewType);

        return tmp;
    }

    /**
     * Each entry adds its title in grey plus a newline when the title is not empty, then its
     * content in dark text, then a newline; empty titles and contents are skipped.
     */
    public CharSequence parsorContent(ArrayList<DiaryContentInfo> infos, Context cxt, boolean isNewFormat, MClickableSpan.onTextClickedListener listener, MClickableSpan.onTextClickedListener topicListener, onURLClickedListener urlListener) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (infos != null && infos.size() > 0) {

            for (int i = 0; i < infos.size(); i++) {

                CharSequence tittle = getCharSequence(infos.get(i).getTitle(), Color.rgb(158, 158, 158), cxt, isNewFormat, listener, topicListener, urlListener);
                if (!TextUtils.isEmpty(tittle)) {
                    builder.append(tittle).append("\n");
                }
                CharSequence content = getCharSequence(infos.get(i).getContent(), Color.rgb(41, 47, 51), cxt, isNewFormat, listener, topicListener, urlListener);
                if (!TextUtils.isEmpty(content)) {
                    builder.append(content);
                }
                builder.append("\n");
            }
        }
        return builder;
    }

    /**
     * Colors the whole text with rgb before running emoticons, mentions and URLs, and returns null
     * for empty text so the caller skips it.
     */
    private CharSequence getCharSequence(String text, int rgb, Context cxt, boolean isNewFormat, MClickableSpan.onTextClickedListener listener, MClickableSpan.onTextClickedListener topicListener, onURLClickedListener urlListener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (builder.length() > 0) {
            ForegroundColorSpan cs = new ForegroundColorSpan(rgb);
            // EXCLUSIVE_INCLUSIVE lets the color extend over text appended at the end of the span.
            builder.setSpan(cs, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            CharSequence tmp = strToExpress(cxt, builder);
            tmp = strToAt(tmp, isNewFormat, listener, 0);
            tmp = strToUrl(tmp, cxt, urlListener, 0);
            return tmp;
        }

        return null;
    }

    // ///////////////////////////////////////////////////////////////
    // inner class
    class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            this.mUrl = url;
        }

        private int type;

        public MyURLSpan(String url, int type) {
            this.mUrl = url;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (mUrl.startsWith("www")) {
                    mUrl = "http://" + mUrl;
                }

                listener.onClick(view, mUrl.trim());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn in the same light blue as mentions, with no underline.
            super.updateDrawState(ds);
            int rgb = Color.rgb(41, 182, 246);
            ds.setColor(rgb);
            ds.setUnderlineText(false);
        }

        private onURLClickedListener listener;

        public void setOnURLClickedListener(onURLClickedListener listener) {
            this.listener = listener;
        }

    }

    /**
     * 根据person类型进行点击命中
     */
    public static class AtOnTextClcikedListener implements MClickableSpan.onTextClickedListener {
        @Override
        public void onClick(final View v, String pid, final String name) {
            int index = pid.indexOf("_");
            int eid = 0;
            if (index > 0) {
                eid = Integer.valueOf(pid.substring(0, pid.indexOf("_")));
            }
            // With no "_" indexOf returns -1, so substring(0) takes the whole pid as the id.
            int id = Integer.valueOf(pid.substring(pid.indexOf("_") + 1));

            // eid 0 opens the person's profile; codes 40, 195 and 208 are labeled in the code as
            // group, department and label, and any other code does nothing.
            if (eid == 0) {// 人员
                RedirectHelper.startUserInfo(v.getContext(), id);
            } else {
                switch (eid) {
                    case 40://群
                        Bundle b = new Bundle();
                        b.putString("gid", "" + id);
                        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_GROUP, v.getContext(), b, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                v.getContext().startActivity(intent);
                            }
                        });
                        break;
                    case 195://部门
                        Bundle db = new Bundle();
                        db.putString("dept_name", name);
                        db.putInt("dept_id", id);
                        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_DEPT, v.getContext(), db, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                if (intent != null)
                                    v.getContext().startActivity(intent);
                            }
                        });
                        break;
                    case 208:// 标签

                        Bundle lb = new Bundle();
                        lb.putString("label_name", name);
                        lb.putInt("label_id", id);

                        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_LABEL, v.getContext(), lb, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                if (intent != null)
                                    v.getContext().startActivity(intent);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Opens the tapped URL through RedirectHelper.startWebBrowser.
     */
    public static class RULClickedListener implements onURLClickedListener {

        @Override
        public void onClick(View v, String url) {
            RedirectHelper.startWebBrowser(v.getContext(), url, false);
        }
    }

    /**
     * Clickable span that passes its id and title to the listener; type picks the text color.
     */
    public static class MClickableSpan extends ClickableSpan {

        private String id;
        private String title;
        private int type;
        private onTextClickedListener listener;

        public MClickableSpan(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public MClickableSpan(String id, String title, int type) {
            this.id = id;
            this.title = title;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int rgb = Color.rgb(41, 182, 246);
            // Type 1 draws white, type 2 grey, and anything else, including the default 0 from the
            // two-argument constructor, the light blue used for links.
            switch (type) {
                case 1:
                    rgb = Color.rgb(255, 255, 255);
                    break;
                case 2:
                    rgb = Color.rgb(173, 173, 173);
                    break;
                default:
                    rgb = Color.rgb(41, 182, 246);
                    break;

            }
            ds.setColor(rgb);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View wi) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onClick(wi, id, title);
            }
        }

        public static interface onTextClickedListener {
            public void onClick(View v, String id, String title);
        }

        public void setOnTextClcikedListener(onTextClickedListener listener) {
            this.listener = listener;
        }

    }

}
