package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** Stand-in for the AndRatingBar library: a RatingBar that reports rating changes to its listener. */
public class AndRatingBar extends RatingBar {
    public interface a {
        void a(AndRatingBar ratingBar, float rating);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(final a listener) {
        setOnRatingBarChangeListener((bar, rating, fromUser) -> listener.a(this, rating));
    }
}
