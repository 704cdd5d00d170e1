/*
 * A rating dialog that lets the user pick one to five stars, then acts on the ok, cancel, later,
 * now and reason controls. onCreate must run first: it sets the layout, caches the five star
 * images used by setStar and routes every control's clicks to onClick. A star tap calls setStar,
 * which redraws the stars, records whether all five were chosen and turns the ok button green. Ok
 * then either dismisses or, for five stars, swaps the visible views in place. Cancel and later
 * reset CleanCounter values, and now opens the store page.
 */
package com.app.battery.pro.hizar.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.battery.pro.hizar.q.R;

public final class RateDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Set by the first setStar call and never cleared; until then the ok button does nothing.
     */
    private boolean ratingChosen;
    private boolean storeMode;
    /**
     * True only when the most recent setStar call was for five stars, since every other case
     * resets it to false.
     */
    private boolean fiveStar = false;
    /**
     * Tracks which of the two reason rows is marked; it starts on the ad reason, and only the
     * reason_ad and reason_other clicks change it.
     */
    private boolean reasonAdSelected = true;
    /**
     * These stay null until onCreate looks them up, so setStar must not run before the dialog is
     * created.
     */
    private ImageView star1View = null;
    private ImageView star2View = null;
    private ImageView star3View = null;
    private ImageView star4View = null;
    private ImageView star5View = null;

    public RateDialog2(Context context, boolean storeMode) {
        super(context);
        // A transparent window background leaves only what the layout itself draws, without the
        // default dialog background behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.storeMode = storeMode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
            case R.id.later_button:
                // Cancel and later share this path; unlike the rating paths they leave the
                // agree-show flag alone and change only the reminder values and the clean-times
                // count.
                CleanCounter.setRemindInterval(getContext());
                CleanCounter.setRemindDay(getContext());
                CleanCounter.setCleanTimes(getContext(), 0);
                dismiss();
                return;
            case R.id.now_button:
                String packageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        packageName == null ? null
                                : Uri.parse("https://play.google.com/store/apps/details?id=".concat(String.valueOf(packageName))));
                getContext().startActivity(intent);
                // The flag is cleared only after startActivity returns, so if no activity can
                // handle the URL the exception leaves the flag set and the dialog open.
                CleanCounter.setAgreeShowDialog(getContext(), false);
                dismiss();
                return;
            case R.id.ok_button:
                // Without a chosen rating, ok leaves the dialog open and changes nothing.
                if (this.ratingChosen) {
                    // Any chosen rating, low or five-star, clears the agree-show flag before the
                    // branch below.
                    CleanCounter.setAgreeShowDialog(getContext(), false);
                    if (!this.fiveStar) {
                        dismiss();
                        return;
                    }
                    // a five-star rating switches the dialog to the store prompt
                    findViewById(R.id.message_1).setVisibility(View.GONE);
                    findViewById(R.id.message_2).setVisibility(View.GONE);
                    findViewById(R.id.message_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.message_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.star_layout).setVisibility(View.GONE);
                    findViewById(R.id.button_layout).setVisibility(View.GONE);
                    // The dialog is not dismissed on this path; it stays open showing message_3,
                    // message_4 and gp_rate_layout.
                    findViewById(R.id.gp_rate_layout).setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.rate_1:
                setStar(1);
                return;
            case R.id.rate_2:
                setStar(2);
                return;
            case R.id.rate_3:
                setStar(3);
                return;
            case R.id.rate_4:
                setStar(4);
                return;
            case R.id.rate_5:
                setStar(5);
                return;
            case R.id.reason_ad:
                // The two reason rows act as one radio group: each tap sets the flag and swaps the
                // two radio images.
                this.reasonAdSelected = true;
                ((ImageView) findViewById(R.id.reason_ad_radio)).setImageResource(R.drawable.radio_selected);
                ((ImageView) findViewById(R.id.reason_other_radio)).setImageResource(R.drawable.radio_unselected);
                return;
            case R.id.reason_btn:
                // Closes without touching CleanCounter, whichever reason is marked.
                dismiss();
                return;
            case R.id.reason_other:
                this.reasonAdSelected = false;
                ((ImageView) findViewById(R.id.reason_ad_radio)).setImageResource(R.drawable.radio_unselected);
                ((ImageView) findViewById(R.id.reason_other_radio)).setImageResource(R.drawable.radio_selected);
                return;
            default:
                return;
        }
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.dialog_rating);
        this.star1View = findViewById(R.id.star_1);
        this.star2View = findViewById(R.id.star_2);
        this.star3View = findViewById(R.id.star_3);
        this.star4View = findViewById(R.id.star_4);
        this.star5View = findViewById(R.id.star_5);
        findViewById(R.id.rate_1).setOnClickListener(this);
        findViewById(R.id.rate_2).setOnClickListener(this);
        findViewById(R.id.rate_3).setOnClickListener(this);
        findViewById(R.id.rate_4).setOnClickListener(this);
        findViewById(R.id.rate_5).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.later_button).setOnClickListener(this);
        findViewById(R.id.now_button).setOnClickListener(this);
        findViewById(R.id.reason_ad).setOnClickListener(this);
        findViewById(R.id.reason_other).setOnClickListener(this);
        findViewById(R.id.reason_btn).setOnClickListener(this);
    }

    /**
     * Lights stars 1 to n and dims the rest, e.g. 3 gives on, on, on, off, off; only 5 sets
     * fiveStar. A value outside 1 to 5 changes no star image, yet the lines after the switch still
     * turn ok green and mark a rating chosen.
     */
    public final void setStar(int stars) {
        switch (stars) {
            case 1:
                this.star1View.setImageResource(R.drawable.rate_star_on);
                this.star2View.setImageResource(R.drawable.rate_star_off);
                this.star3View.setImageResource(R.drawable.rate_star_off);
                this.star4View.setImageResource(R.drawable.rate_star_off);
                this.star5View.setImageResource(R.drawable.rate_star_off);
                this.fiveStar = false;
                break;
            case 2:
                this.star1View.setImageResource(R.drawable.rate_star_on);
                this.star2View.setImageResource(R.drawable.rate_star_on);
                this.star3View.setImageResource(R.drawable.rate_star_off);
                this.star4View.setImageResource(R.drawable.rate_star_off);
                this.star5View.setImageResource(R.drawable.rate_star_off);
                this.fiveStar = false;
                break;
            case 3:
                this.star1View.setImageResource(R.drawable.rate_star_on);
                this.star2View.setImageResource(R.drawable.rate_star_on);
                this.star3View.setImageResource(R.drawable.rate_star_on);
                this.star4View.setImageResource(R.drawable.rate_star_off);
                this.star5View.setImageResource(R.drawable.rate_star_off);
                this.fiveStar = false;
                break;
            case 4:
                this.star1View.setImageResource(R.drawable.rate_star_on);
                this.star2View.setImageResource(R.drawable.rate_star_on);
                this.star3View.setImageResource(R.drawable.rate_star_on);
                this.star4View.setImageResource(R.drawable.rate_star_on);
                this.star5View.setImageResource(R.drawable.rate_star_off);
                this.fiveStar = false;
                break;
            case 5:
                this.star1View.setImageResource(R.drawable.rate_star_on);
                this.star2View.setImageResource(R.drawable.rate_star_on);
                this.star3View.setImageResource(R.drawable.rate_star_on);
                this.star4View.setImageResource(R.drawable.rate_star_on);
                this.star5View.setImageResource(R.drawable.rate_star_on);
                this.fiveStar = true;
                break;
            default:
                break;
        }
        findViewById(R.id.ok_button).setBackgroundResource(R.drawable.rate_us_button_green_bg);
        this.ratingChosen = true;
    }
}
