/*
 * Parses one shape object from a Lottie JSON stream into a ShapeData made of a start point and
 * cubic curve segments. The object may sit inside an array, which is checked for with BEGIN_ARRAY
 * and END_ARRAY tokens around the key loop. Each control point combines a vertex with its tangent
 * through PointUtils.addPoints.
 */
package pl.zenteno.android.musicbox;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements Parser<ShapeData> {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();
    /**
     * Order matters: the switch maps indices 0 to 3 to the closed flag, the vertices, the in
     * tangents and the out tangents.
     */
    public static final JsonReader.a NAMES = JsonReader.a.a("c", "v", "i", "o");

    @Override
    public ShapeData parse(JsonReader reader, float scale) throws IOException {
        List<PointF> vertices = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        boolean closed = false;
        if (reader.N() == JsonReader.Token.BEGIN_ARRAY) {
            reader.d();
        }
        reader.i();
        while (reader.B()) {
            int index = reader.T(NAMES);
            switch (index) {
                case 0:
                    closed = reader.C();
                    break;
                case 1:
                    vertices = PointListParser.readPoints(reader, scale);
                    break;
                case 2:
                    inTangents = PointListParser.readPoints(reader, scale);
                    break;
                case 3:
                    outTangents = PointListParser.readPoints(reader, scale);
                    break;
                default:
                    reader.V();
                    reader.d0();
                    break;
            }
        }
        reader.u();
        if (reader.N() == JsonReader.Token.END_ARRAY) {
            reader.o();
        }
        // All three point lists are required even when "c" is absent, in which case closed stays
        // false.
        if (vertices == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        // An empty vertex list yields an open shape at a default PointF with no curves, whatever
        // "c" said.
        if (vertices.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.emptyList());
        }
        // n vertices give n-1 segments here, plus one more when closed; e.g. 4 vertices give 3
        // open or 4 closed. Both tangent lists need at least n entries, or get() throws.
        int length = vertices.size();
        PointF initialPoint = vertices.get(0);
        List<CubicCurveData> curves = new ArrayList<>(length);
        for (int i = 1; i < length; i++) {
            PointF vertex = vertices.get(i);
            PointF previousVertex = vertices.get(i - 1);
            // Segment i ends at vertex i; its first control uses the previous vertex with that
            // vertex's out tangent, and its second uses vertex i with its in tangent.
            PointF cp1 = outTangents.get(i - 1);
            PointF cp2 = inTangents.get(i);
            PointF shapeCp1 = PointUtils.addPoints(previousVertex, cp1);
            PointF shapeCp2 = PointUtils.addPoints(vertex, cp2);
            curves.add(new CubicCurveData(shapeCp1, shapeCp2, vertex));
        }
        // The closing segment runs from the last vertex back to the first, using the last out
        // tangent and the first in tangent.
        if (closed) {
            PointF vertex2 = vertices.get(0);
            PointF previousVertex2 = vertices.get(length - 1);
            PointF cp12 = outTangents.get(length - 1);
            PointF cp22 = inTangents.get(0);
            PointF shapeCp12 = PointUtils.addPoints(previousVertex2, cp12);
            PointF shapeCp22 = PointUtils.addPoints(vertex2, cp22);
            curves.add(new CubicCurveData(shapeCp12, shapeCp22, vertex2));
        }
        return new ShapeData(initialPoint, closed, curves);
    }
}
