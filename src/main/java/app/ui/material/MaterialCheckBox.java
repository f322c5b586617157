/*
 * A check box that can tint its button with colours taken from the Material theme. The constructor
 * wraps the context in the theme overlay, applies an explicit buttonTint attribute if one is set,
 * and records the useMaterialThemeColors attribute. When the view is attached, that flag applies
 * the theme-derived tint unless a tint is already present, and setUseMaterialThemeColors switches
 * it on or off later.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.R;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.color.MaterialColors;

public class MaterialCheckBox extends AppCompatCheckBox  {
    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * Each state set pairs by index with the colors array built in getMaterialThemeColorsTintList:
     * enabled and checked, enabled and unchecked, disabled and checked, then disabled and
     * unchecked.
     */
    private static final int[][] tintStateSets = new int[][] {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * Built on first use and then cached, so later changes to the theme colours are not picked up
     * by this list.
     */
    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(MaterialThemeOverlay.wrap(context, attributeset, defStyleAttr, defStyleRes), attributeset, defStyleAttr);
        // Reading the context back from the view makes the attributes below resolve against the
        // overlay-wrapped theme rather than the caller's.
        context = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attributeset, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (materialTintList == null)
        {
            int checkedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int uncheckedColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int baseColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int colors[] = new int[tintStateSets.length];
            // Each state colour is layered over the base colour with its own alpha
            colors[0] = MaterialColors.layer(baseColor, checkedColor, 1.0F);
            colors[1] = MaterialColors.layer(baseColor, uncheckedColor, 0.54F);
            // The enabled unchecked state uses the on-surface colour at 0.54 alpha over the
            // surface colour, and both disabled states use 0.38 of the same colour, so a disabled
            // box looks the same whether checked or not.
            colors[2] = MaterialColors.layer(baseColor, uncheckedColor, 0.38F);
            colors[3] = MaterialColors.layer(baseColor, uncheckedColor, 0.38F);
            materialTintList = new ColorStateList(tintStateSets, colors);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Runs only when getButtonTintList(this) is null at attach time; otherwise nothing changes.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to setButtonTintList rather than restoring the tint from attributes.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors)
        {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else
        {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }


}
