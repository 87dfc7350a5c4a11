package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.speechvisualization.exercises.RootGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A group containing instances of exercise classes or subgroups.
 * 
 */
public class ExerciseGroup extends ExerciseTreeNode implements TreeModel {
    private List 	_exercises = new ArrayList();
    
    /**
     * @return
     * All exercises.
     */
    public static ExerciseGroup allExercises() {
        return RootGroup.GROUP;
    }
   
    /**
     * Constructs a group with a title that identifies it. 
     * @param title
     * Group title.
     */
    public ExerciseGroup(String title) {
        super(title);
    }
    
    /**
     * Adds a new subgroup based on the package name.
     * @param packageName
     * Package name.
     * @return
     * Constructed group.
     */
    public ExerciseGroup add(String packageName) {
        try {
            // The package must hold a class named Group with a public static ExerciseGroup field
            // GROUP. On any failure, including a group that already has a parent, the error is
            // logged and null is returned.
            String clsname = packageName + ".Group";
            Class cls = Class.forName(clsname);
            Field gf = cls.getField("GROUP");
            ExerciseGroup g = (ExerciseGroup)gf.get(null);
            add(g);
            return g;
        } catch (Exception e) {
            CMLogger.logException(e);
            return null;
        }
    }
    
    /**
     * Adds a new exercise factory for the given exercise class to the node's list.
     * @param cls
     * Exercise class to be wrapped into a factory and added.
     */
    public ExerciseFactory add(Class cls) {
        ExerciseFactory ef;
        try {
            // If the class has no usable TITLE, nothing is added and null is returned.
            ef = new ExerciseFactory(cls); 
            add(ef);
        } catch (Exception e) {
            CMLogger.logException(e);
            return null;
        }
        return ef;    
    }
    
    
    /**
     * Adds a new node to the group. 
     * The node will be added to the end of the list.
     * @param ent
     * Node to add
     */
    public void add(ExerciseTreeNode ent) {
        // A node belongs to at most one group, so _parent and the group's list always agree, and
        // getFullName has one answer.
        if (ent._parent != null) {
            throw new IllegalArgumentException("ExerciseTreeNode already belongs to a group");
        }
        
        ent._parent = this;
        _exercises.add(ent);
    }
    
    /**
     * Removes a node from the group.
     * If the node does not belong to this group, the function returns
     * without taking any action.
     * If the node belongs to the group, the node's parent reference is nullified. 
     * @param ent
     * Entity to remove.
     */
    public void remove(ExerciseTreeNode ent) {
        // Identity check, so removing a node held by another group does not touch that group.
        if (ent._parent != this) {
            return;
        }
        
        _exercises.remove(ent);
        ent._parent = null;        
    }
    
    /**
     * @return
     * Basic iterator over the exercise group.
     * The entities will be successive ExerciseTreeNode instances.
     */
    public Iterator iterator() {
        return _exercises.iterator();
    }
    
    /**
     * Listeners are not kept, so a tree view is not told about later add or remove calls.
     */
    public void addTreeModelListener(TreeModelListener l) {
    }
    public void removeTreeModelListener(TreeModelListener l) {
    }
    public Object getRoot() {
        return this;
    }
    public Object getChild(Object parent, int index) {
        // Only reached for non-leaves, which must be ExerciseGroup. isLeaf marks factories, so a
        // view does not ask for their children.
        ExerciseGroup eg = (ExerciseGroup)parent;
        return eg._exercises.get(index);
    }
    public int getChildCount(Object parent) {
        ExerciseGroup eg = (ExerciseGroup)parent;
        return eg._exercises.size();
    }
    /**
     * An empty group is still not a leaf.
     */
    public boolean isLeaf(Object node) {
        return (node instanceof ExerciseFactory);
    }
    public void valueForPathChanged(TreePath path, Object newValue) {
        
    }
    public int getIndexOfChild(Object parent, Object child) {
        ExerciseGroup eg = (ExerciseGroup)parent;
        return eg._exercises.indexOf(child);
    }
}
