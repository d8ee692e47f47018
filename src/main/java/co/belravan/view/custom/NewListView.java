package co.belravan.view.custom;

import android.content.Context;
import android.widget.ListView;

/** A ListView that shows all its rows, for lists placed inside a ScrollView. */
public class NewListView extends ListView {

    public NewListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets every row be measured. The shift keeps the size within
        // the bits a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
