/*
 * Re-exports attribute sets and attribute indices from the app's R.styleable under fixed names,
 * for the custom rocker, trim and slide-to-unlock views. Each int[] is the set passed to
 * obtainStyledAttributes, and each int is a position in the TypedArray that call returns. An index
 * only means something against the TypedArray of the set it is listed under. The arrays are the
 * same objects as in R, not copies.
 */
package app.ids;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Attribute sets (and indices into them) of the base library custom views.
 */
public final class StyleableIds {
    /**
     * HeliwayRockerView has two attributes; read its two indices below only from a TypedArray
     * obtained with this set.
     */
    public static final int[] HeliwayRockerView = R.styleable.HeliwayRockerView;
    public static final int HeliwayRockerView_rockerHeight = R.styleable.HeliwayRockerView_rockerHeight;
    public static final int HeliwayRockerView_rockerWidth = R.styleable.HeliwayRockerView_rockerWidth;
    /**
     * The seven indices below belong to this set and are named in R's Set_attribute form, like the
     * HeliwayRockerView ones.
     */
    public static final int[] MyRockerGroupView = R.styleable.MyRockerGroupView;
    public static final int MyRockerGroupView_limitGravity = R.styleable.MyRockerGroupView_limitGravity;
    public static final int MyRockerGroupView_marginBottom = R.styleable.MyRockerGroupView_marginBottom;
    public static final int MyRockerGroupView_marginLeft = R.styleable.MyRockerGroupView_marginLeft;
    public static final int MyRockerGroupView_marginRight = R.styleable.MyRockerGroupView_marginRight;
    public static final int MyRockerGroupView_marginTop = R.styleable.MyRockerGroupView_marginTop;
    public static final int MyRockerGroupView_rockerGravity = R.styleable.MyRockerGroupView_rockerGravity;
    public static final int MyRockerGroupView_rockerSize = R.styleable.MyRockerGroupView_rockerSize;
    public static final int MyRockerGroupView_rockerVisible = R.styleable.MyRockerGroupView_rockerVisible;
    /**
     * TrimView and VerticalTrimView declare attributes with the same names, but each set gets its
     * own indices. TrimView_max must not be used on a VerticalTrimView TypedArray, where it may
     * point at a different attribute.
     */
    public static final int[] TrimView = R.styleable.TrimView;
    public static final int TrimView_buttonMargin = R.styleable.TrimView_buttonMargin;
    public static final int TrimView_buttonSize = R.styleable.TrimView_buttonSize;
    public static final int TrimView_max = R.styleable.TrimView_max;
    public static final int TrimView_minusDrawable = R.styleable.TrimView_minusDrawable;
    public static final int TrimView_plusDrawable = R.styleable.TrimView_plusDrawable;
    public static final int TrimView_thumbDrawable = R.styleable.TrimView_thumbDrawable;
    public static final int TrimView_trackDrawable = R.styleable.TrimView_trackDrawable;
    public static final int TrimView_trackSize = R.styleable.TrimView_trackSize;
    /**
     * Vertical counterpart of the TrimView set; read these eight indices only against a TypedArray
     * from this array.
     */
    public static final int[] VerticalTrimView = R.styleable.VerticalTrimView;
    public static final int VerticalTrimView_buttonMargin = R.styleable.VerticalTrimView_buttonMargin;
    public static final int VerticalTrimView_buttonSize = R.styleable.VerticalTrimView_buttonSize;
    public static final int VerticalTrimView_max = R.styleable.VerticalTrimView_max;
    public static final int VerticalTrimView_minusDrawable = R.styleable.VerticalTrimView_minusDrawable;
    public static final int VerticalTrimView_plusDrawable = R.styleable.VerticalTrimView_plusDrawable;
    public static final int VerticalTrimView_thumbDrawable = R.styleable.VerticalTrimView_thumbDrawable;
    public static final int VerticalTrimView_trackDrawable = R.styleable.VerticalTrimView_trackDrawable;
    public static final int VerticalTrimView_trackSize = R.styleable.VerticalTrimView_trackSize;
    /**
     * From here on the constant names drop R's set prefix: myRockerViewBackgroundImage is
     * R.styleable.myRockerView_myRockerViewBackgroundImage. The attribute names already begin with
     * the set name, so the short form stays unique.
     */
    public static final int[] myRockerView = R.styleable.myRockerView;
    public static final int myRockerViewBackgroundImage = R.styleable.myRockerView_myRockerViewBackgroundImage;
    public static final int myRockerViewBackgroundSize = R.styleable.myRockerView_myRockerViewBackgroundSize;
    public static final int myRockerViewDirectionImage = R.styleable.myRockerView_myRockerViewDirectionImage;
    public static final int myRockerViewEdgeImage = R.styleable.myRockerView_myRockerViewEdgeImage;
    public static final int myRockerViewRockerImage = R.styleable.myRockerView_myRockerViewRockerImage;
    public static final int myRockerViewRockerSize = R.styleable.myRockerView_myRockerViewRockerSize;
    public static final int myRockerViewShowDirection = R.styleable.myRockerView_myRockerViewShowDirection;
    public static final int myRockerViewValueMax = R.styleable.myRockerView_myRockerViewValueMax;
    /**
     * Seven indices of the rockerGroupView set; they look like MyRockerGroupView's, but they index
     * a different array and can't stand in for them.
     */
    public static final int[] rockerGroupView = R.styleable.rockerGroupView;
    public static final int rockerGroupViewGravity = R.styleable.rockerGroupView_rockerGroupViewGravity;
    public static final int rockerGroupViewHeight = R.styleable.rockerGroupView_rockerGroupViewHeight;
    public static final int rockerGroupViewMarginBottom = R.styleable.rockerGroupView_rockerGroupViewMarginBottom;
    public static final int rockerGroupViewMarginLeft = R.styleable.rockerGroupView_rockerGroupViewMarginLeft;
    public static final int rockerGroupViewMarginRight = R.styleable.rockerGroupView_rockerGroupViewMarginRight;
    public static final int rockerGroupViewMarginTop = R.styleable.rockerGroupView_rockerGroupViewMarginTop;
    public static final int rockerGroupViewWidth = R.styleable.rockerGroupView_rockerGroupViewWidth;
    /**
     * rockerView set with three indices; as with every set here, the TypedArray obtained from it
     * should be recycled once its values are read.
     */
    public static final int[] rockerView = R.styleable.rockerView;
    public static final int rockerViewBackgroundImage = R.styleable.rockerView_rockerViewBackgroundImage;
    public static final int rockerViewHandleImage = R.styleable.rockerView_rockerViewHandleImage;
    public static final int rockerViewHandleSize = R.styleable.rockerView_rockerViewHandleSize;
    /**
     * slideUnLockView set with eight indices, each valid only against the TypedArray this set
     * produces.
     */
    public static final int[] slideUnLockView = R.styleable.slideUnLockView;
    public static final int slideUnLockViewBackgroundColor = R.styleable.slideUnLockView_slideUnLockViewBackgroundColor;
    public static final int slideUnLockViewFillAboveText = R.styleable.slideUnLockView_slideUnLockViewFillAboveText;
    public static final int slideUnLockViewFillColor = R.styleable.slideUnLockView_slideUnLockViewFillColor;
    public static final int slideUnLockViewIcon = R.styleable.slideUnLockView_slideUnLockViewIcon;
    public static final int slideUnLockViewText = R.styleable.slideUnLockView_slideUnLockViewText;
    public static final int slideUnLockViewTextColor = R.styleable.slideUnLockView_slideUnLockViewTextColor;
    public static final int slideUnLockViewTextSize = R.styleable.slideUnLockView_slideUnLockViewTextSize;
    public static final int slideUnLockViewThumb = R.styleable.slideUnLockView_slideUnLockViewThumb;
    /**
     * telloRockerView set with ten indices; an attribute added to the set in XML needs its own
     * line here before views can read it through this class.
     */
    public static final int[] telloRockerView = R.styleable.telloRockerView;
    public static final int telloRockerViewBase = R.styleable.telloRockerView_telloRockerViewBase;
    public static final int telloRockerViewBottomMargin = R.styleable.telloRockerView_telloRockerViewBottomMargin;
    public static final int telloRockerViewGravity = R.styleable.telloRockerView_telloRockerViewGravity;
    public static final int telloRockerViewKnob = R.styleable.telloRockerView_telloRockerViewKnob;
    public static final int telloRockerViewKnobSize = R.styleable.telloRockerView_telloRockerViewKnobSize;
    public static final int telloRockerViewLeftMargin = R.styleable.telloRockerView_telloRockerViewLeftMargin;
    public static final int telloRockerViewRightMargin = R.styleable.telloRockerView_telloRockerViewRightMargin;
    public static final int telloRockerViewRing = R.styleable.telloRockerView_telloRockerViewRing;
    public static final int telloRockerViewRingSize = R.styleable.telloRockerView_telloRockerViewRingSize;
    public static final int telloRockerViewRockerSize = R.styleable.telloRockerView_telloRockerViewRockerSize;

    private StyleableIds() {
    }
}
