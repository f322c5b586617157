package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import resources.ColorStateListResolver;

import app.resources.AttrIds;
import app.resources.StyleIds;
import app.resources.ResourceIds;

import theme.ThemedContextFactory;

import color.ThemeColors;

public class MaterialCheckBox extends AppCompatCheckBox  {
    private static final int defStyleRes = StyleIds.checkBoxDefaultStyle;
    /**
     * Order matters: ColorStateList picks the first matching set, and colors[0..3] in
     * getMaterialThemeColorsTintList map by index to enabled+checked, enabled+unchecked,
     * disabled+checked and disabled+unchecked.
     */
    private static final int[][] tintStateSets = new int[][] {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, AttrIds.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        // The themed context must exist before super runs; getContext() then returns it, so
        // attributes resolve against the wrapped theme.
        super(ThemedContextFactory.wrap(context, attributeset, defStyleAttr, defStyleRes), attributeset, defStyleAttr);
        context = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attributeset, ResourceIds.checkBox, defStyleAttr, defStyleRes);
        if (attributes.hasValue(ResourceIds.checkBoxTint)) {
            CompoundButtonCompat.setButtonTintList(this, ColorStateListResolver.getColorStateList(context, attributes, ResourceIds.checkBoxTint));
        }
        // Defaults to false, so Material theme colours are only used when the attribute asks for
        // them.
        useMaterialThemeColors = attributes.getBoolean(ResourceIds.checkBoxUseMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList()
    {
        // Built once and cached, so later changes to the theme colours are not picked up.
        if (materialTintList == null)
        {
            int checkedColor = ThemeColors.getColor(this, AttrIds.checkedColor);
            int uncheckedColor = ThemeColors.getColor(this, AttrIds.uncheckedColor);
            int baseColor = ThemeColors.getColor(this, AttrIds.baseColor);
            int[][] states = tintStateSets;
            int colors[] = new int[states.length];
            // Each state colour is layered over the base colour with its own alpha
            colors[0] = ThemeColors.layer(baseColor, checkedColor, 1.0F);
            colors[1] = ThemeColors.layer(baseColor, uncheckedColor, 0.54F);
            colors[2] = ThemeColors.layer(baseColor, uncheckedColor, 0.38F);
            colors[3] = ThemeColors.layer(baseColor, uncheckedColor, 0.38F);
            materialTintList = new ColorStateList(states, colors);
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
            return;
        } else
        {
            return;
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
            return;
        } else
        {
            CompoundButtonCompat.setButtonTintList(this, null);
            return;
        }
    }


}
