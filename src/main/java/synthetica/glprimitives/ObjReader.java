/*
 * Parses OBJ text into three flat arrays: xyz triples of vertices, one unit normal per vertex, and
 * 0-based face indices laid end to end. The constructor reads the lines, checks every face index
 * against the vertex count, and copies each normal a face names onto that face's vertex.
 * computeMissingNormals then fills the remaining vertices by walking the faces by faceSizes. The
 * getters wrap the current arrays in new direct buffers. rescale changes only vertices, so normals
 * stay unit length.
 */
package synthetica.glprimitives;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads a Wavefront OBJ model: its vertices ("v"), vertex normals ("vn") and faces ("f", with
 * 1-based indices v, v/t, v//n or v/t/n). A vertex takes the normal that a face gives it; the
 * vertices that get none take the mean normal of their faces. The buffers are direct, for
 * OpenGL vertex arrays.
 */
public class ObjReader {

    private float[] vertices;
    private float[] normals;
    private int[] faceIndices;
    /**
     * Stays 0 when the file has no faces.
     */
    private int verticesPerFace = 0;
    /**
     * One count per "f" line; summing them gives faceIndices.length, which computeMissingNormals
     * relies on to find where each face starts.
     */
    private final ArrayList faceSizes = new ArrayList();

    public ObjReader(InputStream in) throws IOException {
        ArrayList vertexList = new ArrayList();
        ArrayList normalList = new ArrayList();
        ArrayList faceList = new ArrayList();
        ArrayList faceNormalList = new ArrayList();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line);
                // Blank lines are skipped; other keys such as "vt" or "#" fall through both
                // branches and are ignored.
                if (!tokens.hasMoreTokens()) continue;
                String key = tokens.nextToken();
                if (key.equals("v") || key.equals("vn")) {
                    float[] v = new float[3];
                    // A missing component throws NoSuchElementException and a bad number
                    // NumberFormatException; both are RuntimeExceptions, rewrapped below. A fourth
                    // value is ignored.
                    for (int i = 0; i < 3; i++) v[i] = Float.parseFloat(tokens.nextToken());
                    (key.equals("v") ? vertexList : normalList).add(v);
                } else if (key.equals("f")) {
                    int count = 0;
                    while (tokens.hasMoreTokens()) {
                        String[] parts = tokens.nextToken().split("/");
                        // "7/2/5" splits to {"7","2","5"}, giving vertex 6 and normal 4; "3//4"
                        // gives {"3","","4"}; "3/1" has only two parts, so its normal is -1.
                        faceList.add(new Integer(Integer.parseInt(parts[0]) - 1));
                        faceNormalList.add(new Integer(parts.length > 2 && parts[2].length() > 0
                                ? Integer.parseInt(parts[2]) - 1 : -1));
                        count++;
                    }
                    faceSizes.add(new Integer(count));
                    // Face sizes 3, 3, 4 give 3, then 3, then -1, and -1 never changes back.
                    if (verticesPerFace == 0) verticesPerFace = count;
                    else if (verticesPerFace != count) verticesPerFace = -1;
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Malformed OBJ file: " + e);
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and so the given
            // stream.
            reader.close();
        }
        int n = vertexList.size();
        vertices = new float[3 * n];
        // All zeros here, so vertices without a file normal can accumulate face normals into it.
        normals = new float[3 * n];
        boolean[] hasNormal = new boolean[n];
        for (int i = 0; i < n; i++) System.arraycopy((float[]) vertexList.get(i), 0, vertices, 3 * i, 3);
        faceIndices = new int[faceList.size()];
        for (int i = 0; i < faceIndices.length; i++) {
            faceIndices[i] = ((Integer) faceList.get(i)).intValue();
            int normal = ((Integer) faceNormalList.get(i)).intValue();
            // Checked before the normal is written, so the index at the next step is in range.
            if (faceIndices[i] < 0 || faceIndices[i] >= n) throw new IOException("Face index out of range");
            // An out-of-range normal index is ignored and the vertex falls back to a computed
            // normal; when faces give one vertex different normals, the last one read wins.
            if (normal >= 0 && normal < normalList.size()) {
                System.arraycopy((float[]) normalList.get(normal), 0, normals, 3 * faceIndices[i], 3);
                hasNormal[faceIndices[i]] = true;
            }
        }
        computeMissingNormals(hasNormal);
    }

    private void computeMissingNormals(boolean[] hasNormal) {
        int f = 0;
        for (int s = 0; s < faceSizes.size(); s++) {
            int size = ((Integer) faceSizes.get(s)).intValue();
            if (size >= 3) {
                // Faces with fewer than three vertices add nothing but still advance f below. The
                // normal is (b-a)×(c-a): a=(0,0,0), b=(1,0,0), c=(0,1,0) gives (0,0,1). Its length
                // is twice the triangle's area, so larger faces weigh more.
                int a = 3 * faceIndices[f], b = 3 * faceIndices[f + 1], c = 3 * faceIndices[f + 2];
                float[] u = {vertices[b] - vertices[a], vertices[b + 1] - vertices[a + 1], vertices[b + 2] - vertices[a + 2]};
                float[] w = {vertices[c] - vertices[a], vertices[c + 1] - vertices[a + 1], vertices[c + 2] - vertices[a + 2]};
                float[] cross = {u[1] * w[2] - u[2] * w[1], u[2] * w[0] - u[0] * w[2], u[0] * w[1] - u[1] * w[0]};
                for (int k = 0; k < size; k++) {
                    int vertex = faceIndices[f + k];
                    if (hasNormal[vertex]) continue;
                    for (int i = 0; i < 3; i++) normals[3 * vertex + i] += cross[i];
                }
            }
            f += size;
        }
        for (int vertex = 0; vertex < hasNormal.length; vertex++) {
            if (hasNormal[vertex]) continue;
            float length = (float) Math.sqrt(normals[3 * vertex] * normals[3 * vertex]
                    + normals[3 * vertex + 1] * normals[3 * vertex + 1] + normals[3 * vertex + 2] * normals[3 * vertex + 2]);
            // A vertex in no face, or only in degenerate ones, keeps the zero vector; this check
            // avoids dividing by zero.
            if (length > 0)
                for (int i = 0; i < 3; i++) normals[3 * vertex + i] /= length;
        }
    }

    /** Vertices in every face, or -1 when the faces differ. */
    public int getVerticesPerFace() {
        return verticesPerFace;
    }

    /** The largest distance of a vertex from the origin. */
    public float getRadius() {
        // An empty model gives 0.
        float max = 0;
        for (int i = 0; i < vertices.length; i += 3)
            max = Math.max(max, (float) Math.sqrt(vertices[i] * vertices[i]
                    + vertices[i + 1] * vertices[i + 1] + vertices[i + 2] * vertices[i + 2]));
        return max;
    }

    /** Scales every vertex by factor. */
    public void rescale(float factor) {
        // Scaling by 1/getRadius() makes the radius 1.
        for (int i = 0; i < vertices.length; i++) vertices[i] *= factor;
    }

    public FloatBuffer getVertices() {
        // Each call copies the current array into a new buffer, so an earlier buffer does not see
        // a later rescale.
        return toBuffer(vertices);
    }

    public FloatBuffer getVertexNormals() {
        return toBuffer(normals);
    }

    public int[] getFaceIndices() {
        // Returns the internal array itself, so changes by the caller change this object.
        return faceIndices;
    }

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(4 * data.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        // put leaves the position at the end; rewinding lets readers start at element 0.
        buffer.rewind();
        return buffer;
    }
}
