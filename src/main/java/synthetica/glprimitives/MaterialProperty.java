/*
 * Holds the common base for material settings that are applied before geometry is drawn, plus a
 * shared table of named RGB colours. Each concrete subclass carries a display name and supplies
 * two things: a type label and a setProperty step that pushes its setting into the GL state. The
 * Texture subclass in this package is one example, and it reaches the gl handle it draws with
 * through the GLCapability parent. The colour table is static, so every subclass and caller reads
 * the same rows.
 */
package synthetica.glprimitives;

/**
 * Abstract, so only subclasses such as Texture are created; each one must implement both
 * setProperty and getType.
 */
public abstract class MaterialProperty extends GLCapability{
    
    
    
    /**
     * Public and mutable, starting as a placeholder until a subclass sets it. Texture first sets
     * its own placeholder and then replaces it with the texName given to its constructor.
     * Texture.addLibrary uses this value as the key in texLibrary, so two textures with the same
     * name overwrite each other there.
     */
    public String name="Unknown MaterialProperty";
    /**
     * Applies this property to the current GL state. The int's meaning is up to each subclass:
     * Texture passes it to updateTexture as a texture environment mode. There it is kept if it is
     * GL_BLEND, GL_MODULATE, GL_DECAL or GL_REPLACE, and otherwise falls back to GL_REPLACE.
     */
    public abstract void setProperty(int face);
    /**
     * Returns a fixed label for the kind of property, so callers can tell subclasses apart without
     * instanceof; Texture returns "Texture".
     */
    public abstract String getType();                   
    /**
     * Each row is a two-element Object array: a String name at index 0 and a float[3] at index 1
     * holding red, green and blue, each between 0 and 1. Callers must cast both elements. For
     * example, row "Orange" gives (float[]) row[1] = {1.0, 0.5, 0.0}. Name matching is
     * case-sensitive, and some names use underscores, such as "Light_Purple". A few spelling pairs
     * share identical values, such as "Gray"/"Grey" and "Navy"/"NavyBlue". The rows are not
     * strictly alphabetical ("IndianRed" follows "LightGrey"), so a lookup must scan every row
     * rather than binary-search. The field is public, static and not final, so any change to it is
     * seen by every user.
     */
    public static Object [][] colorLib = {
        {"Aquamarine",new float[]{0.439216f,0.858824f,0.576471f}},
        {"BakersChoc",new float[]{0.36f,0.2f,0.09f}},
        {"Black",new float[]{0.0f,0.0f,0.0f}},
        {"Blue",new float[]{0.0f,0.0f,1.0f}},
        {"BlueViolet",new float[]{0.62352f,0.372549f,0.623529f}},
        {"Brass",new float[]{0.71f,0.65f,0.26f}},
        {"BrightGold",new float[]{0.85f,0.85f,0.10f}},
        {"Bronze",new float[]{0.55f,0.47f,0.14f}},
        {"Bronze2",new float[]{0.65f,0.49f,0.24f}},
        {"Brown",new float[]{0.647059f,0.164706f,0.164706f}},
        {"CadetBlue",new float[]{0.372549f,0.623529f,0.623529f}},
        {"CoolCopper",new float[]{0.85f,0.53f,0.1f}},
        {"Copper",new float[]{0.72f,0.45f,0.20f}},
        {"Coral",new float[]{1.0f,0.498039f,0.0f}},
        {"CornflowerBlue",new float[]{0.258824f,0.258824f,0.435294f}},
        {"Cyan",new float[]{0.0f,1.0f,1.0f}},
        {"DarkBrown",new float[]{0.36f,0.25f,0.20f}},
        {"DarkGreen",new float[]{0.184314f,0.309804f,0.184314f}},
        {"DarkOliveGreen", new float[]{0.309804f,0.309804f,0.184314f}},
        {"DarkOrchid",new float[]{0.6f,0.196078f,0.8f}},
        {"DarkPurple", new float[]{0.53f,0.12f,0.47f}},
        {"DarkSlateBlue", new float[]{0.119608f,0.137255f,0.556863f}},
        {"DarkSlateGray", new float[]{0.184314f,0.309804f,0.309804f}},
        {"DarkSlateGrey", new float[]{0.184314f,0.309804f,0.309804f}},
        {"DarkTan", new float[]{0.59f,0.41f,0.31f}},
        {"DarkTurquoise", new float[]{0.439216f,0.576471f,0.858824f}},
        {"DarkWood", new float[]{0.52f,0.37f,0.26f}},
        {"DimGray", new float[]{0.329412f,0.329412f,0.329412f}},
        {"DimGrey", new float[]{0.329412f,0.329412f,0.329412f}},
        {"DkGreenCopper", new float[]{0.29f,0.46f,0.43f}},
        {"DustyRose", new float[]{0.52f,0.39f,0.39f}},
        {"Feldspar", new float[]{0.82f,0.57f,0.46f}},
        {"Firebrick", new float[]{0.556863f,0.137255f,0.137255f}},
        {"Flesh", new float[]{0.96f,0.8f,0.69f}},
        {"ForestGreen", new float[]{0.137255f,0.556863f,0.137255f}},
        {"Gold", new float[]{0.8f,0.498039f,0.196078f}},
        {"Goldenrod", new float[]{0.858824f,0.858824f,0.439216f}},
        {"Gray", new float[]{0.752941f,0.752941f,0.752941f}},
        {"Green", new float[]{0.0f,1.0f,0.0f}},
        {"GreenCopper", new float[]{0.32f,0.49f,0.46f}},
        {"GreenYellow", new float[]{0.576471f,0.858824f,0.439216f}},
        {"Grey", new float[]{0.752941f,0.752941f,0.752941f}},
        {"HuntersGreen", new float[]{0.13f,0.37f,0.31f}},
        {"Khaki", new float[]{0.623529f,0.623529f,0.372549f}},
        {"LightGray", new float[]{0.658824f,0.658824f,0.658824f}},
        {"LightGrey", new float[]{0.658824f,0.658824f,0.658824f}},
        {"IndianRed", new float[]{0.309804f,0.184314f,0.184314f}},
        {"LightBlue", new float[]{0.74902f,0.847059f,0.847059f}},
        {"Light_Purple", new float[]{0.87f,0.58f,0.98f}},
        {"LightSteelBlue", new float[]{0.560784f,0.560784f,0.737255f}},
        {"LightWood", new float[]{0.91f,0.76f,0.65f}},
        {"LimeGreen", new float[]{0.196078f,0.8f,0.196078f}},
        {"Magenta", new float[]{1.0f,0.0f,1.0f}},
        {"Maroon", new float[]{0.556863f,0.137255f,0.419608f}},
        {"MandarinOrange", new float[]{0.89f,0.47f,0.20f}},
        {"MediumAquamarine", new float[]{0.196078f,0.8f,0.6f}},
        {"MediumBlue", new float[]{0.196078f,0.196078f,0.8f}},
        {"MediumForestGreen", new float[]{0.419608f,0.556863f,0.137255f}},
        {"MediumGoldenrod", new float[]{0.917647f,0.917647f,0.678431f}},
        {"MediumOrchid", new float[]{0.576471f,0.439216f,0.858824f}},
        {"MediumSeaGreen", new float[]{0.258824f,0.435294f,0.258824f}},
        {"MediumSlateBlue", new float[]{0.498039f,0.0f,1.0f}},
        {"MediumSpringGreen", new float[]{0.498039f,1.0f,0.0f}},
        {"MediumTurquoise", new float[]{0.439216f,0.858824f,0.858824f}},
        {"MediumVioletRed", new float[]{0.858824f,0.439216f,0.576471f}},
        {"MediumWood", new float[]{0.65f,0.5f,0.39f}},
        {"Med_Purple", new float[]{0.73f,0.16f,0.96f}},
        {"MidnightBlue", new float[]{0.184314f,0.184314f,0.309804f}},
        {"Navy", new float[]{0.137255f,0.137255f,0.556863f}},
        {"NavyBlue", new float[]{0.137255f,0.137255f,0.556863f}},
        {"NeonBlue", new float[]{0.3f,0.3f,1.0f}},
        {"NeonPink", new float[]{1.0f,0.43f,0.78f}},
        {"NewMidnightBlue", new float[]{0.0f,0.0f,0.61f}},
        {"NewTan", new float[]{0.92f,0.78f,0.62f}},
        {"OldGold", new float[]{0.81f,0.71f,0.23f}},
        {"Orange", new float[]{1.0f,0.5f,0.0f}},
        {"OrangeRed", new float[]{1.0f,0.25f,0.0f}},
        {"Orchid", new float[]{0.858824f,0.439216f,0.858824f}},
        {"PaleGreen", new float[]{0.560784f,0.737255f,0.560784f}},
        {"Pink", new float[]{0.737255f,0.560784f,0.560784f}},
        {"Plum", new float[]{0.917647f,0.678431f,0.917647f}},
        {"Red", new float[]{1.0f,0.0f,0.0f}},
        {"Quartz", new float[]{0.85f,0.85f,0.95f}},
        {"RichBlue", new float[]{0.35f,0.35f,0.67f}},
        {"Salmon", new float[]{0.435294f,0.258824f,0.258824f}},
        {"Scarlet", new float[]{0.55f,0.09f,0.09f}},
        {"SeaGreen", new float[]{0.137255f,0.556863f,0.419608f}},
        {"SemiSweetChoc", new float[]{0.42f,0.26f,0.15f}},
        {"Sienna", new float[]{0.556863f,0.419608f,0.137255f}},
        {"Silver", new float[]{0.9f,0.91f,0.98f}},
        {"SkyBlue", new float[]{0.196078f,0.6f,0.8f}},
        {"SlateBlue", new float[]{0.0f,0.498039f,1.0f}},
        {"SpicyPink", new float[]{1.0f,0.11f,0.68f}},
        {"SpringGreen", new float[]{0.0f,1.0f,0.498039f}},
        {"SteelBlue", new float[]{0.137255f,0.419608f,0.556863f}},
        {"SummerSky", new float[]{0.22f,0.69f,0.87f}},
        {"Tan", new float[]{0.858824f,0.576471f,0.439216f}},
        {"Thistle", new float[]{0.847059f,0.74902f,0.847059f}},
        {"Turquoise", new float[]{0.678431f,0.917647f,0.917647f}},
        {"VeryDarkBrown", new float[]{0.35f,0.16f,0.14f}},
        {"Very_Light_Purple", new float[]{0.94f,0.81f,0.99f}},
        {"Violet", new float[]{0.309804f,0.184314f,0.309804f}},
        {"VioletRed", new float[]{0.8f,0.196078f,0.6f}},
        {"VLightGray", new float[]{0.8f,0.8f,0.8f}},
        {"VLightGrey", new float[]{0.8f,0.8f,0.8f}},
        {"Wheat", new float[]{0.847059f,0.847059f,0.74902f}},
        {"White", new float[]{1.0f,1.0f,1.0f}},
        {"Yellow", new float[]{1.0f,1.0f,0.0f}},
        {"YellowGreen", new float[]{0.6f,0.8f,0.196078f}}
    };
    
    

    
}
