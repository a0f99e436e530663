/*
 * Holds an attribute value, its name and an editable flag, all set once by the constructor and
 * handed back by getters typed as Object.
 */
package vellavex.utilities.collections;

/**
 * Wraps an attribute value together with its name and whether it is editable.
 */
public class AttributeToEditablityAndItsName {

    private Object _attribute;

    private Boolean _isAttributeEditable;

    private String _attributeName;

    /**
     * No argument is checked, so any of them may be null.
     */
    public AttributeToEditablityAndItsName(Object attribute, Boolean isAttributeEditable, String attributeName) {
        _attribute = attribute;
        _isAttributeEditable = isAttributeEditable;
        _attributeName = attributeName;
    }

    public Object getAttribute() {
        return _attribute;
    }

    public Object getAttributeEditable() {
        return _isAttributeEditable;
    }

    public Object getAttribueName() {
        return _attributeName;
    }
}
