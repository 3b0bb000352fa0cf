// Stand-in for com.mikepenz.ionicons_typeface_library.Ionicons (the Ionicons font for Android-Iconics), which can't be had here.
// An ITypeface for the served iconics-core whose icons are plain letters drawn in the app's
// asset font WorkSans-Light.ttf.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds a single icon mapped to '@'; the name-to-character map and the asset Typeface are built on
 * first call and kept in static fields, and getIcon throws IllegalArgumentException for any other
 * key, as Enum.valueOf does.
 */
public class Ionicons implements ITypeface {
    private static final String FONT_ASSET = "WorkSans-Light.ttf";
    private static Typeface typeface = null;
    private static HashMap<String, Character> characters;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (characters == null) {
            HashMap<String, Character> map = new HashMap<String, Character>();
            for (Icon icon : Icon.values()) {
                map.put(icon.name(), icon.character);
            }
            characters = map;
        }
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        return getCharacters().keySet();
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in: each icon is a plain letter in " + FONT_ASSET;
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        ion_ios_email_outline('@');

        char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        private static ITypeface typeface;

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
