package co.belravan.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView the question pages list their answers in. */
public class WrapRecyclerView extends RecyclerView {

    /**
     * This adds no behaviour and acts as a plain RecyclerView.
     */
    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
