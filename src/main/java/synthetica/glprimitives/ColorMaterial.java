package synthetica.glprimitives;

import java.awt.Window;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.jogamp.opengl.GL2;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
  ColorMaterial: ColorMaterial class
*/
public class ColorMaterial
  extends MaterialProperty implements Serializable {
  /**
   * Four components in RGBA order; setColor copies at most four, so a longer array is truncated
   * and a shorter one leaves the remaining defaults in place.
   */
  private float color[] = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
  public static int total = 0;
  /**
   * Keyed by name, so adding a second material with an existing name replaces the first; iteration
   * order is unspecified, which also sets the order of the library combo box.
   */
  public static Map colMatLibrary = new HashMap();

  /*
    Supply a color material for each entry of the color library.
  */
  static {
    float[] mc =  new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    // Each colorLib row is expected to hold a String name at index 0 and a float array at index 1;
    // any other shape fails the casts during class initialization.
    for(int i=0; i<colorLib.length; i++) {
      String colorName = (String)colorLib[i][0];
      float[] aColor = (float[])colorLib[i][1];
      // Every library entry increments total, so the default constructor's generated names start
      // after the number of library colors.
      ColorMaterial thisMaterial = new ColorMaterial(colorName, aColor);
      colMatLibrary.put(colorName, thisMaterial);
    }

  }

/**
  ColorMaterial()

  Default constructor
*/
  public ColorMaterial() {
    super();
    // The name comes from the shared counter before it is incremented, so the first
    // default-constructed instance gets suffix equal to the current total.
    name = "ColorMaterial" + total;
    total++;
  }

/**
  ColorMaterial(String Name)

  Constructor 1

  @param Name: material name
*/
  public ColorMaterial(String Name) {
    super();
    name = Name;
    total++;
  }

/**
  ColorMaterial(String Name, float[] Color)

  Constructor 2

  @param Name: color material property name
  @param Color: color to be defined
*/
  public ColorMaterial(String Name, float[] Color) {
    super();
    name = Name;
    setColor(Color);
    total++;
  }


/**************************************************************************
*         Instance functions
*/

/**
  updateColorMaterial()

  Update the material definition
*/
  public void updateColorMaterial() {
    // GL_COLOR_MATERIAL makes the current color drive the selected material property, so each
    // glColorMaterial mode must be set before its glColor call for that color to land in that
    // property.
    gl.glEnable(GL2.GL_COLOR_MATERIAL);
    gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT);
    gl.glColor4fv(color, 0);
    // Switching the tracked property to diffuse and reissuing the color sets diffuse too; ambient
    // keeps the value captured while it was tracked.
    gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE);
    gl.glColor4fv(color, 0);
  }

/**
  setColor(float[] Color)

  set the color material parameters to Color

  @param Color: color to be defined
*/
  public void setColor(float[] Color) {
    // Copies only the overlapping length, so a null Color throws NullPointerException while an
    // empty array changes nothing.
    for(int i=0; i<Math.min(Color.length, color.length); i++)
      color[i] = Color[i];
  }

/**
   addLibrary()

   add this color material to global library Map
*/
  public void addLibrary() {
    colMatLibrary.put(name, this);
  }

/**
   getType()

   return this class type
*/
  public String getType() {
    return("ColorMaterial");
  }

/**************************************************************************
*         Static functions
*/

/**
  addLibrary: add a ColorMaterial to the global material library

  @param aColorMaterial: the color material to be added
*/
  public static void addLibrary(ColorMaterial aColorMaterial) {
    aColorMaterial.addLibrary();
  }

/**
  updateMaterial(ColorMaterial aMaterial)

  update OpenGL colors matterial definition

  @param aMaterial: color material to be updated
*/
  public static void updateMaterial(ColorMaterial aMaterial) {
    aMaterial.updateColorMaterial();
  }


/**
  getColorMaterialFromLibrary(String colMatName)
  get a material from the library

  @param colMatName: name of the color material in the color material library
*/
  public static ColorMaterial getColorMaterialFromLibrary(String colMatName) {
    ColorMaterial colMat = null;

    // Map.get returns null for an unknown name rather than throwing, so a missing name returns
    // null without the dialog; the catch only runs if the stored value is not a ColorMaterial.
    try{ colMat = (ColorMaterial)colMatLibrary.get(colMatName); }
    catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, colMatName +
                                    " is not found in the ColorMaterial library",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
    return(colMat);
  }

/**
  updateMaterial(String colMatName): update the material based on the library name

  @param colMatName: name of the color material to be updated
*/
  public static void updateMaterial(String colMatName) {
    ColorMaterial colMat = ColorMaterial.getColorMaterialFromLibrary(colMatName);
    // A null result from the lookup is skipped, so an unknown name leaves the GL state unchanged.
    if(colMat != null) colMat.updateColorMaterial();
  }

/**
  updateMaterial(float[] Color)

  Update the material definition with the given color
*/
  public static void updateMaterial(float[] Color) {
    gl.glEnable(GL2.GL_COLOR_MATERIAL);
    gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT);
    // Color must hold at least four floats starting at offset 0, since glColor4fv reads RGBA.
    gl.glColor4fv(Color, 0);
    gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE);
    gl.glColor4fv(Color, 0);
  }

/**************************************************************************
*         public functions
*/
/**
   setProperty(int mode)

   enable and update color material
*/
  public void setProperty(int mode) {
    // mode is ignored; the color material is applied the same way for every mode.
    updateColorMaterial();
  }

/**************************************************************************
*         Panel to display information for this class
*/
/**
  managerDialog(): dialog to display ColorMaterial information
*/
  public static void managerDialog() {
  }

/**
   newLibPanel(): create a new panel for this library

   @param Window owner: parent of this container
*/
  public static JPanel newLibPanel(Window owner) {
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder("Color Material Library"));
    // The keys are snapshotted when the panel is built, so materials added later do not appear in
    // this combo box.
    String[] nameArray =(String[])colMatLibrary.keySet().toArray(new String[0]);
    JComboBox colMatLibBox = new JComboBox(nameArray);
    panel.add(colMatLibBox);
    return(panel);
  }

}
