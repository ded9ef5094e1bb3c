/*
 * Checks that ObjReader turns OBJ text read from a byte stream into a vertex buffer, zero-based
 * face indices, per-vertex normals and a bounding radius. It also checks the reported number of
 * vertices per face, including for a face that is not a triangle.
 */
package synthetica.glprimitives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.FloatBuffer;

import org.junit.Test;

public class ObjReaderTest {

    /**
     * Reads from the buffer's current position and advances it, so calling this twice on the same
     * buffer yields fewer values the second time.
     */
    static float[] toArray(FloatBuffer buffer) {
        float[] a = new float[buffer.remaining()];
        buffer.get(a);
        return a;
    }

    @Test
    public void readsATriangleModel() throws IOException {
        String obj = "# two triangles\nv 0 0 0\nv 2 0 0\nv 0 2 0\nv 0 0 2\nvn 0 0 1\n"
                + "f 1//1 2//1 3//1\nf 1 4 2\n";
        ObjReader reader = new ObjReader(new ByteArrayInputStream(obj.getBytes()));
        assertEquals(3, reader.getVerticesPerFace());
        // The farthest vertices, (2,0,0) and (0,2,0), lie 2 from the origin.
        assertEquals(2, reader.getRadius(), 0);
        // Scaling by 1/2 halves each coordinate, so (0,0,2) becomes (0,0,1), as the next assertion
        // expects.
        reader.rescale(1.0f / reader.getRadius());
        assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1}, toArray(reader.getVertices()), 0);
        // OBJ indices are 1-based, so "f 1 4 2" becomes 0, 3, 1. The "//1" normal references add
        // no face indices.
        assertArrayEquals(new int[] {0, 1, 2, 0, 3, 1}, reader.getFaceIndices());
        // vertices 1 to 3 take the file's normal; vertex 4 takes that of its face, (4 - 1) x (2 - 1)
        assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 0}, toArray(reader.getVertexNormals()), 1e-6f);
    }

    @Test
    public void reportsFacesThatAreNotTriangles() throws IOException {
        // A single quad with four corners, so 4 vertices per face are expected.
        String obj = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1 2 3 4\n";
        assertEquals(4, new ObjReader(new ByteArrayInputStream(obj.getBytes())).getVerticesPerFace());
    }
}
