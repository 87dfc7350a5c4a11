package com.taltevex.speechvisualization.exframework;

/**
 * A node in the exercise tree.
 * 
 */
public class ExerciseTreeNode {
    /**
     * Package-private so that only ExerciseGroup.add and remove change it.
     */
    ExerciseGroup            	_parent = null;
    private String            	_title;
    
    /** 
     * Creates an exercise tree node with given title.
     * @param title
     * Node's title.
     */
    protected ExerciseTreeNode(String title) {
        _title = title;
    }
    
    /**
     * @return 
     * Node's parent group.
     */
    public final ExerciseGroup getParent() {
        return _parent;
    }
    
    /**
     * @return
     * Node's basic ("short") title.
     */
    public final String getTitle() {
        return _title;
    }
    
    /**
     * @return
     * Fully-qualified node name. For an exercise, this is a human-readable
     * name suitable for presentation to the user; for an exercise group, full name
     * of the group.
     */
    public final String getFullName() {
        // A node with no parent has the full name "", so the root's title never appears. Example:
        // root, then group "Voice", then exercise "Pitch", gives "Voice: Pitch".
        if (_parent != null) {
            String fn = _parent.getFullName();
            if (!fn.equals("")) {
                return _parent.getFullName() + ": " + _title;
            } else {
                return _title;
            }
        } else {
            return "";
        }    
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return _title;
    }
}
