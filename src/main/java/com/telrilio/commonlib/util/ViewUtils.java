/*
 * Static view helpers. They set EditText content with the cursor at its end, pull an
 * AnimationDrawable out of an ImageView, make the 《…》 part of a string resource clickable, measure
 * a view that has not been laid out, and convert dp to pixels.
 */
package com.telrilio.commonlib.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class ViewUtils {

    public static void setText(EditText editText, String text){
        editText.setText(text);
        if (!TextUtils.isEmpty(text)){
            // setText runs the text through the EditText's input filters. With a 5-character
            // length filter, "abcdefg" becomes "abcde" and setSelection(7) throws; the catch then
            // simply skips moving the cursor.
            try {
                editText.setSelection(text.length());
            }catch (IndexOutOfBoundsException ignored){
            }
        }
    }

    /**
     * 首先判断 ImageView 是否持有 AnimationDrawable,
     * 如果是则直接返回
     */
    @Nullable
    public static AnimationDrawable getAnimationDrawable(ImageView imageView) {
        Drawable drawable = null;
        if (null != imageView){
            drawable = imageView.getDrawable();
        }
        if (drawable instanceof AnimationDrawable) {
            return (AnimationDrawable) drawable;
        } else {
            return null;
        }
    }

    public static void setSpan(TextView view, @StringRes int stringId,final View.OnClickListener onClickListener){
        Context context = view.getContext();
        String string = context.getString(stringId);
        SpannableString spannableString = new SpannableString(string);
        // The span covers 《 through 》 inclusive: for "请阅读《协议》" it starts at 3 and ends at 7. The
        // string must contain both marks; a missing 《 gives a start of -1, and setSpan throws.
        spannableString.setSpan(new MyClickableSpan(context, onClickListener),
                string.indexOf("《"), string.indexOf("》")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not deliver taps to the clickable span.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 获取没有显示的View 的宽高
     */
    public static int[] unDisplayViewSize(View view) {
        int width;
        int height;
        int[] size = new int[2];

        // UNSPECIFIED lets the view report its desired size with no parent limit. Calling measure
        // here also overwrites the view's current measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();

        size[0] = width;
        size[1] = height;

        return size;
    }

    /**
     *  dp 转 px
     */
    public static float dp2px(Context context, int dpVal) {
        // For example, a density of 2.0 turns 10 dp into 20.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
