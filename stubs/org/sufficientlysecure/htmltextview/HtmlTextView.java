// Stand-in for HtmlTextView's org.sufficientlysecure.htmltextview.HtmlTextView (not served here): a
// small working replacement written from this app's callers: the app turns the HTML into styled text
// itself (Html.fromHtml), so a TextView shows it.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
