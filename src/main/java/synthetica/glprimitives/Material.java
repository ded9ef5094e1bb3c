package synthetica.glprimitives;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import com.jogamp.opengl.GL2;
import javax.swing.JOptionPane;

/**
  Material: material class
*/
public class Material
  extends MaterialProperty implements Serializable {
  private float ambient[] = new float[]{0.7f, 0.7f, 0.7f, 1.0f};
  private float diffuse[] = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
  private float specular[] = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
  private float shininess[] = new float[]{5.0f};
  private float emission[] = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
  public static int total = 0;
  /**
   * A TreeMap keeps names in sorted order, and adding a material with an existing name replaces
   * the previous entry.
   */
  public static Map matLibrary = new TreeMap();

  // material name: ambient   diffuse   specular   shininess
  static {
    // These scratch arrays are reused for every library entry; this works because the constructor
    // copies values into the new material's own arrays instead of keeping the references.
    float[] ambi = new float[]{0.7f, 0.7f, 0.7f, 1.0f};
    float[] diff = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
    float[] spec = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
    float[] shin = new float[]{5.0f};
    float[] emis = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    // Alpha and emission are never changed in this block, so every built-in material gets alpha
    // 1.0 and black emission.
    String materialName = new String("brass");
    // Only the red, green and blue components are overwritten; index 3 of each array stays 1.0
    // from the initialization above.
    ambi[0] = 0.329412f; diff[0] = 0.780392f; spec[0] = 0.992157f; shin[0] = 27.8974f;
    ambi[1] = 0.223529f; diff[1] = 0.568627f; spec[1] = 0.941176f;
    ambi[2] = 0.027451f; diff[2] = 0.113725f; spec[2] = 0.807843f;
    Material thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("bronze");
    ambi[0] = 0.2125f  ; diff[0] = 0.714f;    spec[0] = 0.393548f; shin[0] = 25.6f;
    ambi[1] = 0.1275f  ; diff[1] = 0.4284f;   spec[1] = 0.0271906f;
    ambi[2] = 0.054f   ; diff[2] = 0.18144f;  spec[2] = 0.166721f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("chrome");
    ambi[0] = 0.25f;    diff[0] = 0.4f;     spec[0] = 0.774597f; shin[0] = 76.8f;
    ambi[1] = 0.25f;    diff[1] = 0.4f;     spec[1] = 0.774597f;
    ambi[2] = 0.25f;    diff[2] = 0.4f;     spec[2] = 0.774597f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("copper");
    ambi[0] = 0.19125f;   diff[0] = 0.7038f;   spec[0] = 0.256777f; shin[0] = 12.8f;
    ambi[1] = 0.0735f;    diff[1] = 0.27048f;  spec[1] = 0.137622f;
    ambi[2] = 0.0225f;    diff[2] = 0.0828f;   spec[2] = 0.086014f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("gold");
    ambi[0] = 0.24725f; diff[0] = 0.75164f; spec[0] = 0.628281f; shin[0] = 51.2f;
    ambi[1] = 0.1995f;  diff[1] = 0.60648f; spec[1] = 0.555802f;
    ambi[2] = 0.0745f;  diff[2] = 0.22648f; spec[2] = 0.366065f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("pewter");
    ambi[0] = 0.10588f;   diff[0] = 0.427451f;  spec[0] = 0.3333f; shin[0] = 9.84615f;
    ambi[1] = 0.058824f;  diff[1] = 0.470588f;  spec[1] = 0.3333f;
    ambi[2] = 0.113725f;  diff[2] = 0.541176f;  spec[2] = 0.0521569f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("plastic");
    ambi[0] = 0.0f; diff[0] = 0.01f; spec[0] = 0.5f; shin[0] = 32.0f;
    ambi[1] = 0.0f; diff[1] = 0.01f; spec[1] = 0.5f;
    ambi[2] = 0.0f; diff[2] = 0.01f; spec[2] = 0.5f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("silver");
    ambi[0] = 0.19225f; diff[0] = 0.50754f; spec[0] = 0.508273f; shin[0] = 51.2f;
    ambi[1] = 0.19225f; diff[1] = 0.50754f; spec[1] = 0.508273f;
    ambi[2] = 0.19225f; diff[2] = 0.50754f; spec[2] = 0.508273f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    materialName = new String("ssilver");
    ambi[0] = 0.23125f; diff[0] = 0.2775f; spec[0] = 0.773911f; shin[0] = 89.6f;
    ambi[1] = 0.23125f; diff[1] = 0.2775f; spec[1] = 0.773911f;
    ambi[2] = 0.23125f; diff[2] = 0.2775f; spec[2] = 0.773911f;
    thisMaterial =
      new Material(materialName, ambi, diff, spec, shin, emis);
    matLibrary.put(materialName, thisMaterial);

    // Derived from each colorLib color: ambient equals the color, diffuse is 80 percent of it,
    // specular is a fixed 0.5 gray and shininess is 80. For red (1,0,0), diffuse becomes
    // (0.8,0,0).
    for(int i=0; i<colorLib.length; i++) {
      materialName = (String)colorLib[i][0];
      float[] aColor = (float[])colorLib[i][1];
      float r = aColor[0];
      float g = aColor[1];
      float b = aColor[2];
      // Alpha is always taken as 1.0 here, regardless of any fourth component in the colorLib
      // entry.
      float a = 1.0f;
      ambi[0] = r; diff[0] = 0.8f*r; spec[0] = 0.5f; shin[0] = 80.0f;
      ambi[1] = g; diff[1] = 0.8f*g; spec[1] = 0.5f;
      ambi[2] = b; diff[2] = 0.8f*b; spec[2] = 0.5f;
      thisMaterial =
        new Material(materialName, ambi, diff, spec, shin, emis);
      // A colorLib name matching a metal name above would replace that metal, since puts go to the
      // same map.
      matLibrary.put(materialName, thisMaterial);
    }
  }

/**
  Material()

  Default constructor
*/
  public Material() {
    super();
    // Generated names read the shared counter, which every constructor increments, including the
    // library entries built during class initialization.
    name = "Material" + total;
    total++;
  }

/**
  Material(String Name)

  Constructor 1

  @param Name: material name
*/
  public Material(String Name) {
    super();
    name = Name;
    total++;
  }

/**
  Material(String Name, float[] Ambient, float[] Diffuse,
                        float[] Specular, float[] Shininess, float[] Emission)

  Constructor 2

  @param Name: material name
  @param Ambient: ambient color
  @param Diffuse: diffuse color
  @param Specular: specular color
  @param Shininess: shininess
  @param Emission: emission color
*/
  public Material(String Name, float[] Ambient, float[] Diffuse,
                        float[] Specular, float[] Shininess, float[] Emission) {
    super();
    name = Name;
    setAllAttributes(Ambient, Diffuse, Specular, Shininess, Emission);
    total++;
  }

/**************************************************************************
*         Update and attribute functions
*/
/**
  updateMaterialAll()

  Update OpenGL material definition
*/
  public void updateMaterialAll() {
    // Each property is sent for both faces; all five are reissued together so no values from a
    // previously applied material are left behind.
    updateMaterialAmbient();
    updateMaterialDiffuse();
    updateMaterialSpecular();
    updateMaterialShininess();
    updateMaterialEmission();

  }

/**
  updateMaterialAmbient()

  Update the material ambient color
*/
  public void updateMaterialAmbient() {
    gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambient, 0);
  }

/**
  updateMaterialDiffuse()

  Update the material diffuse color
*/
  public void updateMaterialDiffuse() {
    gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, diffuse, 0);
  }

/**
  updateMaterialSpecular()

  Update the material specular color
*/
  public void updateMaterialSpecular() {
    gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specular, 0);
  }

/**
  updateMaterialShininess()

  Update the material shininess
*/
  public void updateMaterialShininess() {
    // Only the first element of shininess is used; under fixed-function OpenGL, values outside 0
    // to 128 raise a GL error.
    gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, shininess, 0);
  }

/**
  updateMaterialEmission()

  Update the material emission color
*/
  public void updateMaterialEmission() {
    gl.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_EMISSION, emission, 0);
  }

/**
  setAllAttributes(float[] Ambient, float[] Diffuse,
                      float[] Specular, float[] Shininess, float[] Emission)

  set material attributes

  @param Ambient: ambient color
  @param Diffuse: diffuse color
  @param Specular: specular color
  @param Shininess: shininess
  @param Emission: emission color
*/
  public void setAllAttributes(float[] Ambient, float[] Diffuse,
                      float[] Specular, float[] Shininess, float[] Emission) {
      // Each setter copies only as many elements as both arrays share, so short arrays leave the
      // remaining defaults and a null argument throws before the later setters run.
      setAmbient(Ambient); setDiffuse(Diffuse);
      setSpecular(Specular); setShininess(Shininess);
      setEmission(Emission);
  }

/**
  setAmbient(float[] Ambient)

  set the material ambient parameters to Ambient

  @param Ambient: ambient color
*/
  public void setAmbient(float[] Ambient) {
    // The copy is bounded by the shorter of the two arrays; an empty Ambient leaves the stored
    // values unchanged.
    for(int i=0; i<Math.min(ambient.length, Ambient.length); i++)
      ambient[i] = Ambient[i];
  }

/**
  getAmbient(float[] Ambient)

  copy the material ambient parameters into Ambient

  @param Ambient: array receiving the ambient color
*/
  public void getAmbient(float[] Ambient) {
    // The caller's array receives up to four values; a shorter array gets only the leading
    // components.
    for(int i=0; i<Math.min(ambient.length, Ambient.length); i++)
      Ambient[i] = ambient[i];
  }


/**
  setDiffuse(float[] Diffuse)

  set the material diffuse parameters to Diffuse

  @param Diffuse: diffuse color
*/
  public void setDiffuse(float[] Diffuse) {
    for(int i=0; i<Math.min(diffuse.length, Diffuse.length); i++)
      diffuse[i] = Diffuse[i];
  }

/**
  getDiffuse(float[] Diffuse)

  copy the material diffuse parameters into Diffuse

  @param Diffuse: array receiving the diffuse color
*/
  public void getDiffuse(float[] Diffuse) {
    for(int i=0; i<Math.min(diffuse.length, Diffuse.length); i++)
      Diffuse[i] = diffuse[i];
  }


/**
  setSpecular(float[] Specular)

  set the material specular parameters to Specular

  @param Specular: specular color
*/
  public void setSpecular(float[] Specular) {
    for(int i=0; i<Math.min(specular.length, Specular.length); i++)
      specular[i] = Specular[i];
  }

/**
  getSpecular(float[] Specular)

  copy the material specular parameters into Specular

  @param Specular: array receiving the specular color
*/
  public void getSpecular(float[] Specular) {
    for(int i=0; i<Math.min(specular.length, Specular.length); i++)
      Specular[i] = specular[i];
  }


/**
  setShininess(float[] Shininess)

  set the material shininess parameters to Shininess

  @param Shininess: shininess
*/
  public void setShininess(float[] Shininess) {
    for(int i=0; i<Math.min(shininess.length, Shininess.length); i++)
      shininess[i] = Shininess[i];
  }

/**
  getShininess(float[] Shininess)

  copy the material shininess parameters into Shininess

  @param Shininess: array receiving the shininess
*/
  public void getShininess(float[] Shininess) {
    for(int i=0; i<Math.min(shininess.length, Shininess.length); i++)
      Shininess[i] = shininess[i];
  }


/**
  setEmission(float[] Emission)

  set the material emission parameters to Emission

  @param Emission: emission color
*/
  public void setEmission(float[] Emission) {
    for(int i=0; i<Math.min(emission.length, Emission.length); i++)
      emission[i] = Emission[i];
  }

/**
  getEmission(float[] Emission)

  copy the material emission parameters into Emission

  @param Emission: array receiving the emission color
*/
  public void getEmission(float[] Emission) {
    for(int i=0; i<Math.min(emission.length, Emission.length); i++)
      Emission[i] = emission[i];
  }

/**************************************************************************
*         public functions
*/
/**
   addLibrary()

   add this material to global library Map
*/
  public void addLibrary() {
    // Registers under the current name, replacing any entry already stored with that name.
    matLibrary.put(name, this);
  }

/**
   getType()

   return this class type
*/
  public String getType() {
    return("Material");
  }

/**************************************************************************
*         Static functions
*/
/**
  getMaterialFromLibrary(String matName)
  get a material from the library

  @param matName: name of the material in the material library
*/
  public static Material getMaterialFromLibrary(String matName) {
    Material mat = null;

    // An unknown name yields null without the dialog; the dialog appears only if the stored value
    // fails the cast.
    try{ mat = (Material)matLibrary.get(matName); }
    catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, matName +
                                    " is not found in the Material library",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
    return(mat);
  }

/**
  updateMaterial(Material aMaterial): update the material definition

  @param aMaterial: material object to be updated

*/
  public static void updateMaterial(Material aMaterial) {
    aMaterial.updateMaterialAll();
  }

/**
  updateMaterial(String matName): update the material based on the library name

  @param matName: name of the material in the library

*/
  public static void updateMaterial(String matName) {
    Material mat = Material.getMaterialFromLibrary(matName);
    // Unknown names are ignored here, leaving the current GL material untouched.
    if(mat != null) mat.updateMaterialAll();
  }

/**************************************************************************
*         public functions
*/
/**
   setProperty(int mode)

   enable and update material
*/
  public void setProperty(int mode) {
    // mode is ignored; all five properties are reapplied for every mode.
    updateMaterialAll();
  }

} // end of class Material
