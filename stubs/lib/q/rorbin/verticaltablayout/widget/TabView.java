// Stands in for the tab view of the VerticalTabLayout library (q.rorbin:VerticalTabLayout, not
// served here): one tab of a vertical tab list, showing its title.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.TextView;

public class TabView extends TextView {

    public TabView(Context context, CharSequence title) {
        super(context);
        setText(title);
    }
}
