// Stand-in for AndRatingBar (per.wsj.library): only the members the app calls (rating comes from RatingBar).
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AndRatingBar extends RatingBar {
    public AndRatingBar(Context context) {
        super(context);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setNumStars(int numStars) {
        super.setNumStars(numStars);
        // RatingBar keeps the maximum it was inflated with: half steps of the new count keep a rating exact.
        setStepSize(0.5f);
    }
}
