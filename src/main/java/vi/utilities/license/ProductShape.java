/*
 * Maps each product shape constant to a shape id that is stored Base64-encoded and decoded once,
 * as UTF-8, when the constant is built. Callers read the decoded id through getShapeId, and create
 * turns an id back into its constant by scanning all values in declaration order.
 */
package vi.utilities.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Required to retrieve the shape name (product name) because shape ids are all encoded
 */
public enum ProductShape {

  /**
   * Each argument is Base64 text; its decoded form, not the encoded text, is what getShapeId
   * returns and what create compares against.
   */
  CDM("YXF1aW50b3MuZmVhdHVyZS5jZG0ubWFu"),
  MAN_ARCHITECTURE("YXF1aW50b3MuZmVhdHVyZS5lZGl0b3Iuc3dhcmNoaXRlY3R1cmU="),
  TEST_DATA_MANAGEMENT("YXF1aW50b3MuZmVhdHVyZS50ZG0="),
  ARCHITECT("YXF1aW50b3MuZmVhdHVyZS5hcmNoaXRlY3Q="),
  VIEWER("YXF1aW50b3MuZmVhdHVyZS52aWV3ZXI="),
  ELECTRIC_DESIGNER("YXF1aW50b3MuZmVhdHVyZS5kZXNpZ25lci5lbGVjdHJpYw=="),
  FUNCTION_DESIGNER("YXF1aW50b3MuZmVhdHVyZS5kZXNpZ25lci5mdW5jdGlvbg=="),
  @Deprecated
  PRODUCTRELEASEMANAGEMENT("YXF1aW50b3MuZmVhdHVyZS5wcm0="),
  V_TEST_CENTER("YXF1aW50b3MuZmVhdHVyZS52dGRt"),
  M2M("YXF1aW50b3MuZmVhdHVyZS5tMm0="),
  MMEDIT("YXF1aW50b3MuZmVhdHVyZS5tbWVkaXQ="),
  RULEMAGIC("YXF1aW50b3MuZmVhdHVyZS5ydWxlbWFnaWM="),
  TWO_TIER("YXF1aW50b3MuZmVhdHVyZS4ydGllcg=="),
  TWO_TIER_READONLY("YXF1aW50b3MuZmVhdHVyZS4ydGllci5yZWFkb25seQ=="),
  THREE_TIER("YXF1aW50b3MuZmVhdHVyZS4zdGllcg=="),
  THREE_TIER_READONLY("YXF1aW50b3MuZmVhdHVyZS4zdGllci5yZWFkb25seQ=="),
  ADMINISTRATOR("YXF1aW50b3MuZmVhdHVyZS5hZG1pbmlzdHJhdG9y"),
  COLLABORATION("YXF1aW50b3MuZmVhdHVyZS5taWRkbGV3YXJlLmNvbGxhYm9yYXRpb24ucGxhdGZvcm0="),
  COLLABORATION_VIEWER("YXF1aW50b3MuZmVhdHVyZS5taWRkbGV3YXJlLmNvbGxhYm9yYXRpb24ucGxhdGZvcm0udmlld2Vy"),
  DEVELOPMENT("YXF1aW50b3MuZmVhdHVyZS5wbGF0Zm9ybS5kZXY="),
  METRIC_DEBUGGER("YXF1aW50b3MuZmVhdHVyZS5tZXRyaWNkZWJ1Z2dlcg=="),
  API_SERVER("YXF1aW50b3MuZmVhdHVyZS5hcGlzZXJ2ZXI="),
  TEST_DESIGNER("YXF1aW50b3MuZmVhdHVyZS5kZXNpZ25lci50ZXN0"),

  ;

  private final String _shapeId;

  /**
   * @param base64EncodedShapeId Base64 encoded shape id
   */
  ProductShape(String base64EncodedShapeId) {
    // Decoding runs during enum initialisation, so an argument that is not valid Base64 makes the
    // decoder throw and the whole enum fail to load.
    _shapeId = new String(Base64.getDecoder().decode(base64EncodedShapeId), StandardCharsets.UTF_8);
  }

  /**
   * @return Shape id
   */
  public String getShapeId() {
    return _shapeId;
  }

  /**
   * @param p_shapeId The shape id
   * @return The corresponding ProductShape, or null if the shape id is unknown
   */
  public static ProductShape create(String p_shapeId) {
    // The match is exact and case-sensitive, and equals is called on the stored id, so a null or
    // unknown p_shapeId matches nothing and yields null instead of throwing.
    for (ProductShape productShape : values()) {
      if (productShape.getShapeId().equals(p_shapeId)) {
        return productShape;
      }
    }
    return null;
  }
}
