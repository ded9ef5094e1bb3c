package synthetica.glprimitives;

import com.jogamp.opengl.util.texture.TextureData;
import com.jogamp.opengl.util.texture.TextureIO;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLProfile;
import javax.swing.JOptionPane;

/**
 * Implements the texture methods
 */
public class Texture extends MaterialProperty implements Serializable{
    
    int texIndex;
    public static int total =0;
    public static Map texLibrary = new HashMap();
    public static String[][] texNameFileName = {{"metal3","textures/metal3.png"},
                                   {"crate","textures/crate.png"},
                                   {"red001"    ,"textures/red001.png"},
                                   {"checker","textures/checker.png"},
                                   {"purpl005","textures/purpl005.png"}};
    public static boolean loaded = false;
    
    
    
    public Texture(final TextureIO texLoader, final String texName, final String fileName) {
    name="Unknown Texture";
    
    texIndex = -1;
    name = texName;
    texIndex = loadTexture(texLoader,fileName);
    total++;
    }

    
    /**
     * Takes the file name of an image and loads the read in 
     * the buffer in as a OpenGL coloured texture .  Returns a index of
     * the loaded texture.  Used to apply the texture to object that
     * are about to be drawn
     */
    public int loadTexture(final TextureIO texLoader,final String fileName) {
        TextureData texData = null;
        // read in the image
        try {
            texData = TextureIO.newTextureData(GLProfile.getDefault(), new File(fileName), true, "PNG");
        } catch (java.io.IOException ex) {
            JOptionPane.showMessageDialog(null,fileName + " could not be read","Error",JOptionPane.ERROR_MESSAGE);
            return -1;
        }

        // create the texture
        final int[] index = new int[1];
        gl.glGenTextures(1, index, 0);

        //bind the texture
        gl.glBindTexture(GL2.GL_TEXTURE_2D, index[0]);

        //minmag filter for texture
        gl.glTexParameteri( GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_NEAREST);
        gl.glTexParameteri( GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_NEAREST);

        //transfer the pixels
        gl.glTexImage2D(GL2.GL_TEXTURE_2D,0,texData.getInternalFormat(),texData.getWidth(),texData.getHeight(),0,texData.getPixelFormat(),texData.getPixelType(),texData.getBuffer());

        return index[0];
    }
    
    /**
     * Updates the coloured OpenGL texture
     * Similar to setProperty
     * @param texMode The mode of texture is different but related to color mode
     */
    public void updateTexture(final int texMode) {
     
        final int texM = getTextureMode(texMode);

        //texturing information
        gl.glEnable(GL2.GL_TEXTURE_2D);   //enable 2D texture mapping
        gl.glBindTexture(GL2.GL_TEXTURE_2D,texIndex);   //bind the texture object
        gl.glTexEnvi(GL2.GL_TEXTURE_ENV,     //texturing information
                     GL2.GL_TEXTURE_ENV_MODE,texM);  //for FFP
    }

    @Override
    public String getType() {
        return "Texture";
    }
    
    
    /**
     * Clears the library before reloading. Entries added earlier through addLibrary are therefore
     * dropped, and total keeps counting every Texture ever built, reloads included.
     */
    public static void loadAllTextures (final TextureIO texLoader) {
        
        texLibrary.clear();
        for(int i=0;i<texNameFileName.length;i++){
            // Each row is {key, path}. If two rows share a key, the later row replaces the earlier
            // one in the map.
            texLibrary.put(texNameFileName[i][0],new Texture(texLoader,texNameFileName[i][0],texNameFileName[i][1]));
        }
        loaded = true;
        
    }
    
    public static void loadAllTextures(){
        loadAllTextures(texLoader);
    }
    
    /**
     * Registers under the current name and replaces any existing entry with that key.
     */
    public void addLibrary(){
        texLibrary.put(name,this);
    }
    
    /**
     * Binds the given texture name directly, without consulting the library.
     */
    public static void updateTexture( final int index,final int texMode){
        
        final int texM = getTextureMode(texMode);
        gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glBindTexture(GL2.GL_TEXTURE_2D,index);
        gl.glTexEnvi( GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE,texM);
    }
    
    
    public static Texture getTextureFromLibrary(final String index){
        
        Texture tex= null;
        
        try{
            // Map.get returns null for a missing key without throwing. The catch only runs if the
            // stored value is not a Texture.
            tex = (Texture)texLibrary.get(index);
        } catch (Exception e){
        JOptionPane.showMessageDialog(null,index + " is not found in the Texture library","Error",JOptionPane.ERROR_MESSAGE);
        } // note that if an input not in the library, the resulting texture will be null
        
        return tex;
        
        
    }
    
    public static void updateTexture(final String index,final int texMode){
        Texture tex = getTextureFromLibrary(index);
        if(tex!=null){
            tex.updateTexture(texMode);
        } // end if
        
        
    } // end updateTexture
    
    /**
     * Only BLEND, MODULATE, DECAL and REPLACE pass through. Any other value, including 0, becomes
     * REPLACE.
     */
    public static int getTextureMode(final int texMode){
        int texM;
        
        if(texMode==GL2.GL_BLEND||texMode==GL2.GL_MODULATE||texMode==GL2.GL_DECAL||texMode==GL2.GL_REPLACE){
            texM=texMode;
        } else {
            texM = GL2.GL_REPLACE; // default option is replace
        }
        return texM;
        // note that this does not cover all modes
    }
    
    /**
     * Matching is exact and case-sensitive. null, "" or "Blend" all fall back to REPLACE.
     */
    public static int getTextureMode(final String texMode){
        if("blend".equals(texMode)){
            return GL2.GL_BLEND;
        } else if("modulate".equals(texMode)){
            return GL2.GL_MODULATE;
        } else if ("decal".equals(texMode)){
            return GL2.GL_DECAL;
        } else {
            return GL2.GL_REPLACE;
        }
    } // end getTextureMode

    @Override
    public void setProperty(int face) {
        // The face argument is treated as a texture env mode. Unless it equals one of the four
        // accepted modes, REPLACE is used.
        updateTexture(face);
    }
}
