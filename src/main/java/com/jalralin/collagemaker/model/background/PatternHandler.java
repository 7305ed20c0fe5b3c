/*
 * Keeps the background pattern catalogue in static state. Class initialisation fills one list per
 * built-in set with drawable-backed items and builds the fixed default category list.
 * refreshCategories must run before getCategories returns anything, because categories and
 * cloudPatterns start empty. It rebuilds both from the defaults plus each visible store background
 * package, reading image names from that package's info.json. getPatterns then maps a category
 * name to a built-in list or to a package's downloaded list, and the background item classes take
 * their thumbnail size from getItemSize.
 */
package com.jalralin.collagemaker.model.background;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.StoreFontItem;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class PatternHandler {

    /**
     * Each built-in list is filled once, during class initialisation, by the static blocks below,
     * and no method here adds to or removes from it. The getters return these same instances, so a
     * caller that mutates one changes it for every other user.
     */
    private static final List<BackgroundItem> basicList = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> geometricList = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> brushList = new ArrayList<BackgroundItem>();

    /**
     * These three, together with emojiList, are the lists getPatterns returns for the names E1,
     * F1, H1 and Emoji.
     */
    private static final List<BackgroundItem> e1List = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> f1List = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> h1List = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> emojiList = new ArrayList<BackgroundItem>();

    /**
     * Returned by getPatterns for the name Ornaments.
     */
    private static final List<BackgroundItem> ornamentsList = new ArrayList<BackgroundItem>();

    /**
     * The three seasonal lists are returned for Halloween, Thanksgiving and Xmas respectively.
     */
    private static final List<BackgroundItem> halloweenList = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> thanksgivingList = new ArrayList<BackgroundItem>();
    private static final List<BackgroundItem> xmasList = new ArrayList<BackgroundItem>();

    /**
     * Every entry here comes from createGradientItem with an orientation and color stops, and
     * getGradient relies on that when it casts. getPatterns returns this list for G1.
     */
    private static final List<BackgroundItem> gradientList = new ArrayList<BackgroundItem>();
    /**
     * Filled only by refreshCategories, which clears and refills it in place. A reference obtained
     * from getCategories therefore stays the same object, but its contents change on each refresh.
     */
    private static List<PatternCategory> categories;
    /**
     * Fixed built-in categories in display order. refreshCategories copies them to the front of
     * categories every time.
     */
    private static final List<PatternCategory> defaultCategories;
    /**
     * Maps a store package name to the items read from its info.json. refreshCategories rebuilds
     * it, and getPatterns consults it for any name that matches no built-in case.
     */
    private static Map<String, List<BackgroundItem>> cloudPatterns;

    static {
        // Each static block adds one item, and Java runs static blocks in source order. A list
        // position therefore follows the file number: pattern_basic_001 is index 0 and
        // pattern_basic_012 is index 11. That gives twelve items, returned for the name A1.
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_001));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_002));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_003));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_004));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_005));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_006));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_007));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_008));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_009));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_010));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_011));
    }

    static {
        basicList.add(ResourceFactory.createIdItem(R.drawable.pattern_basic_012));
    }

    static {
        // Twelve geometric items in file order, index 0 through 11, returned for B1.
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_001));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_002));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_003));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_004));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_005));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_006));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_007));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_008));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_009));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_010));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_011));
    }

    static {
        geometricList.add(ResourceFactory.createIdItem(R.drawable.pattern_geometric_012));
    }

    static {
        // Twelve brush items in file order, returned for C1.
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_001));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_002));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_003));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_004));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_005));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_006));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_007));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_008));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_009));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_010));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_011));
    }

    static {
        brushList.add(ResourceFactory.createIdItem(R.drawable.pattern_brush_012));
    }

    static {
        // Twelve items in file order, pattern_e1_01 at index 0 and pattern_e1_12 at index 11.
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_01));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_02));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_03));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_04));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_05));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_06));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_07));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_08));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_09));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_10));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_11));
    }

    static {
        e1List.add(ResourceFactory.createIdItem(R.drawable.pattern_e1_12));
    }

    static {
        // Twelve items for F1, added in the same ascending order.
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_01));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_02));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_03));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_04));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_05));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_06));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_07));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_08));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_09));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_10));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_11));
    }

    static {
        f1List.add(ResourceFactory.createIdItem(R.drawable.pattern_f1_12));
    }

    static {
        // Twelve items for H1, added in the same ascending order.
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_01));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_02));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_03));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_04));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_05));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_06));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_07));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_08));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_09));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_10));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_11));
    }

    static {
        h1List.add(ResourceFactory.createIdItem(R.drawable.pattern_h1_12));
    }

    static {
        // The emoji set is larger than most, with 22 entries. pattern_emoji_01 is index 0 and
        // pattern_emoji_22 is index 21.
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_01));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_02));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_03));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_04));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_05));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_06));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_07));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_08));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_09));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_10));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_11));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_12));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_13));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_14));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_15));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_16));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_17));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_18));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_19));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_20));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_21));
    }

    static {
        emojiList.add(ResourceFactory.createIdItem(R.drawable.pattern_emoji_22));
    }

    static {
        // Twelve ornament items in file order.
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_01));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_02));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_03));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_04));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_05));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_06));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_07));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_08));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_09));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_10));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_11));
    }

    static {
        ornamentsList.add(ResourceFactory.createIdItem(R.drawable.pattern_ornaments_12));
    }

    static {
        // Twelve Halloween items in file order.
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_01));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_02));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_03));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_04));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_05));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_06));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_07));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_08));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_09));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_10));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_11));
    }

    static {
        halloweenList.add(ResourceFactory.createIdItem(R.drawable.pattern_halloween_12));
    }

    static {
        // The Thanksgiving set holds only eight entries, indices 0 to 7, so callers must not
        // assume twelve per list.
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_01));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_02));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_03));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_04));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_05));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_06));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_07));
    }

    static {
        thanksgivingList.add(ResourceFactory.createIdItem(R.drawable.pattern_thanksgiving_08));
    }

    static {
        // The Christmas set holds fifteen entries, pattern_xmas_01 at index 0 through
        // pattern_xmas_15 at index 14.
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_01));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_02));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_03));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_04));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_05));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_06));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_07));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_08));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_09));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_10));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_11));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_12));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_13));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_14));
    }

    static {
        xmasList.add(ResourceFactory.createIdItem(R.drawable.pattern_xmas_15));
    }

    static {
        // Each gradient entry pairs a preview drawable with an orientation and its color stops.
        // Color.parseColor turns a six-digit #RRGGBB string into a fully opaque color and throws
        // IllegalArgumentException on a malformed string, which here would fail class
        // initialisation.
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_01, Orientation.BL_TR, new int[]{Color.parseColor("#EAF599"), Color.parseColor("#7BF6F5")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_02, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#63C1FE"), Color.parseColor("#FBC1F2")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_03, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#6FE9D3"), Color.parseColor("#9082E6")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_04, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#FED3FE"), Color.parseColor("#FBCBBF")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_05, Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#9DF1EC"), Color.parseColor("#4ACBC3")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_06, Orientation.TL_BR, new int[]{Color.parseColor("#FFB983"), Color.parseColor("#FE6DE5")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_07, Orientation.TL_BR, new int[]{Color.parseColor("#C9FEBE"), Color.parseColor("#FEADBA")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_08, Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FA7491"), Color.parseColor("#FF9A88")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_09, Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FD7096"), Color.parseColor("#FEE331")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_10, Orientation.TL_BR, new int[]{Color.parseColor("#00A9C1"), Color.parseColor("#E6F97E")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_11, Orientation.TL_BR, new int[]{Color.parseColor("#19D2E5"), Color.parseColor("#4326CA")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_12, Orientation.TL_BR, new int[]{Color.parseColor("#FCAC39"), Color.parseColor("#FF4A86")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_13, Orientation.TL_BR, new int[]{Color.parseColor("#FECF08"), Color.parseColor("#FE18BD")}));
    }

    static {
        // A three-stop entry: getStartColor returns the first stop and getEndColor the third, so
        // the middle stop is reachable only through getColors.
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_14, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#31D9FF"), Color.parseColor("#F08887"), Color.parseColor("#FF5E4F")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_15, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#42C14A"), Color.parseColor("#00AB81"), Color.parseColor("#003B8E")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_16, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#004ABF"), Color.parseColor("#CB33A5"), Color.parseColor("#F76061")}));
    }

    static {
        // Two-stop entries like this one have getStartColor and getEndColor return the two array
        // elements in order.
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_17, Orientation.BL_TR, new int[]{Color.parseColor("#9BEFE1"), Color.parseColor("#4925F4")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_18, Orientation.BL_TR, new int[]{Color.parseColor("#FF7BF5"), Color.parseColor("#5A86FF")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_19, Orientation.TL_BR, new int[]{Color.parseColor("#FAC8FC"), Color.parseColor("#D100E0")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_20, Orientation.TL_BR, new int[]{Color.parseColor("#36D08E"), Color.parseColor("#C8E077"), Color.parseColor("#FF54CE")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_21, Orientation.TL_BR, new int[]{Color.parseColor("#8977EB"), Color.parseColor("#35F4FB"), Color.parseColor("#F5FE7E")}));
    }

    static {
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_22, Orientation.TL_BR, new int[]{Color.parseColor("#634EF4"), Color.parseColor("#EBC7FA"), Color.parseColor("#5FE9C9")}));
    }

    static {
        // This last block puts pattern_gradient_23 at index 22, leaving gradientList with 23
        // entries, which is the bound getGradient checks against.
        gradientList.add(ResourceFactory.createGradientItem(R.drawable.pattern_gradient_23, Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#6DCDD0"), Color.parseColor("#BDD7B9"), Color.parseColor("#FFA86D")}));
    }

    static {
        // Runs after all the list blocks because static initialisers execute in source order. This
        // is the only place these three collections are created, and the final defaultCategories
        // must be assigned here.
        categories = new ArrayList<PatternCategory>();
        defaultCategories = new ArrayList<PatternCategory>();
        cloudPatterns = new HashMap<String, List<BackgroundItem>>();
        // The first argument is a one-letter value stored as sourceUrl, and it is not unique: A is
        // used by both B1 and C1, and T by both H1 and Thanksgiving. The second argument, the
        // category key, is what tells categories apart. Store, Blur, White and Color have no case
        // in getPatterns.
        defaultCategories.add(new PatternCategory("S", "Store", R.string.more, R.drawable.icon_bg_more));
        defaultCategories.add(new PatternCategory("B", "Blur", R.string.blur_bg, R.drawable.bg_background_blur));
        defaultCategories.add(new PatternCategory("W", "White", R.string.white, R.drawable.bg_background_icon_border));
        defaultCategories.add(new PatternCategory("C", "Color", R.string.color, R.drawable.background_color));
        defaultCategories.add(new PatternCategory("G", "G1", R.string.g1, R.drawable.background_g1));
        defaultCategories.add(new PatternCategory("T", "H1", R.string.h1, R.drawable.pattern_h1));
        defaultCategories.add(new PatternCategory("L", "E1", R.string.e1, R.drawable.pattern_e1));
        defaultCategories.add(new PatternCategory("E", "Emoji", R.string.bg_emoji, R.drawable.pattern_emoji));
        defaultCategories.add(new PatternCategory("D", "F1", R.string.f1, R.drawable.pattern_f1));
        defaultCategories.add(new PatternCategory("P", "A1", R.string.a1, R.drawable.background_a1));
        defaultCategories.add(new PatternCategory("O", "Ornaments", R.string.bg_ornaments, R.drawable.pattern_ornaments));
        defaultCategories.add(new PatternCategory("A", "B1", R.string.b1, R.drawable.background_b1));
        defaultCategories.add(new PatternCategory("A", "C1", R.string.c1, R.drawable.background_c1));
        defaultCategories.add(new PatternCategory("H", "Halloween", R.string.bg_halloween, R.drawable.pattern_halloween));
        defaultCategories.add(new PatternCategory("T", "Thanksgiving", R.string.bg_thanksgiving, R.drawable.pattern_thanksgiving));
        defaultCategories.add(new PatternCategory("X", "Xmas", R.string.bg_xmas, R.drawable.pattern_xmas));
    }

    /**
     * Returns the live gradient list, not a copy.
     */
    public static List<BackgroundItem> getGradients() {
        return gradientList;
    }

    public static GradientBackground getGradient(int index) {
        // An index that is negative or at least the list size gives null instead of throwing. With
        // 23 entries, getGradient(22) returns the pattern_gradient_23 item and getGradient(23)
        // returns null. The cast requires the entry to be a GradientBackground.
        return (index < 0 || index >= gradientList.size()) ? null : (GradientBackground) gradientList.get(index);
    }

    public static int getItemSize() {
        // Converts 73 dp to pixels through the application context on every call.
        // ResourceBackground and SizedBackground both delegate their getItemSize here, so their
        // thumbnails share this size.
        return DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 73.0f);
    }

    // Rebuilds the category list from the built-in ones plus the downloaded store backgrounds,
    // whose image names are listed in each package's info.json.
    public static void refreshCategories() {
        // Clearing first keeps repeated refreshes from duplicating entries. The defaults always
        // come first, followed by store packages in the order the store manager returns them.
        categories.clear();
        categories.addAll(defaultCategories);
        // Cleared together with categories so that no package's list survives after it stops being
        // visible.
        cloudPatterns.clear();
        // Iterates over a copy of the visible backgrounds, so a change to the manager's list while
        // files are read does not affect this loop. Each visible package gets a category even when
        // its info.json is missing or unreadable.
        for (StoreFontItem item : new ArrayList<>(CloudStoreManager.getInstance().getVisibleBackgrounds())) {
            categories.add(new PatternCategory(item));
            List<BackgroundItem> pts = new ArrayList<BackgroundItem>();
            String path = StickerCloudStorage.getBgPath(CollageMakerApplication.getAppContext(), item.packageName);
            // info.json sits directly in the package's background folder and is read as a JSON
            // array of file names relative to that folder.
            File infoFile = new File(path + "/info.json");
            // Without the file, pts stays empty, so the package still appears as a category with
            // no patterns.
            if (infoFile.exists()) {
                String content = IoUtils.readFileToString(infoFile, "utf-8");
                // A null result from the read skips parsing and leaves the list empty.
                if (content != null) {
            		try {
                        JSONArray arr = new JSONArray(content);
                        int count = arr.length();
                        for (int i = 0; i < count; i++) {
                            // Example: a file holding ["a.png","b.png"] gives two URI items,
                            // path/a.png then path/b.png, in array order.
                            pts.add(ResourceFactory.createUriItem(path + "/" + arr.getString(i)));
                        }
                    } catch (Exception e) {
                        // A parse error or any other exception while reading ends the loop and is
                        // logged. Entries added before the failure are kept, so the list can be
                        // partial.
                        LogUtils.log("PatternHandler", "addCloudBackgroung e: " + e);
                        e.printStackTrace();
                    }
                }
            }
            // The put happens even for an empty list, so getPatterns returns an empty list rather
            // than null for a visible package. If two visible items share a package name, the
            // later list replaces the earlier one while both categories remain.
            cloudPatterns.put(item.packageName, pts);
        }
    }

    /**
     * Empty until refreshCategories has run at least once, and returns the live list.
     */
    public static List<PatternCategory> getCategories() {
        return categories;
    }

    public static List<BackgroundItem> getPatterns(String category) {
        // A null category throws NullPointerException from the string switch. Built-in names match
        // exactly and case-sensitively. Any other name, including the Store, Blur, White and Color
        // defaults, goes to cloudPatterns and gives null unless the last refresh loaded a store
        // package of that name.
        switch (category) {
        	case "E1":
        		return e1List;
			case "F1":
				return f1List;
			case "H1":
				return h1List;
            case "Emoji":
                return emojiList;
            case "Ornaments":
                return ornamentsList;
            case "A1":
                return basicList;
            case "B1":
                return geometricList;
            case "C1":
                return brushList;
            case "G1":
                return gradientList;
            case "Halloween":
                return halloweenList;
            case "Thanksgiving":
                return thanksgivingList;
            case "Xmas":
                return xmasList;
            default:
                return cloudPatterns.get(category);
        }
    }
}
