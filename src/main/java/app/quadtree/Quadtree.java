/*
 * Spatial index that stores items by point and returns those inside a rectangle. Items live in
 * leaves, and insert routes each one by comparing x and y with the node's midpoints. A leaf
 * holding more than 50 items splits into four child quadrants and re-inserts its items into them.
 * query skips any node whose bounds do not overlap the range and appends matching items to the
 * caller's list. After a split a node holds children and no items.
 */
package app.quadtree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import bounds.Bounds;
import geometry.Point;
import items.Item;

public final class Quadtree
{
    /**
     * Distance from the root, used to stop splitting at 40.
     */
    public final int depth;

    public final Bounds bounds;
    /**
     * Items of a leaf, created lazily on first insert; null for split nodes and for leaves never
     * filled. A LinkedHashSet keeps insertion order and does not add an item equal to one it
     * already holds.
     */
    public LinkedHashSet points;
    /**
     * Null while the node is a leaf; after a split it holds four children in the quadrant order
     * that insert indexes.
     */
    public ArrayList children;

    public Quadtree(double minX, double maxX, double minY, double maxY, int depth)
    {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public Quadtree(Bounds bounds, int depth)
    {
        this.children = null;
        this.bounds = bounds;
        this.depth = depth;
    }

    public final void insert(double x, double y, Item item)
    {
        ArrayList childNodes = this.children;
        Bounds bounds = this.bounds;

        if(childNodes != null)
        {
            double midY = bounds.midY;
            double midX = bounds.midX;

            // Child order: 0 is low x and low y, 1 is high x and low y, 2 is low x and high y, and
            // 3 is high x and high y. A point exactly on a midline goes to the high side. Points
            // outside the node's bounds are not rejected, only routed by these comparisons.
            if(y < midY)
            {
                if(x < midX)
                {
                    ((Quadtree) childNodes.get(0)).insert(x, y, item);
                }
                else
                {
                    ((Quadtree) childNodes.get(1)).insert(x, y, item);
                }
            }
            else if(x < midX)
            {
                ((Quadtree) childNodes.get(2)).insert(x, y, item);
            }
            else
            {
                ((Quadtree) childNodes.get(3)).insert(x, y, item);
            }

            return;
        }

        if(this.points == null)
        {
            this.points = new LinkedHashSet();
        }

        this.points.add(item);

        // A leaf holding more than 50 items is split into four quadrants, down to depth 40.
        if(this.points.size() > 50)
        {
            int currentDepth = this.depth;

            // At depth 40 the leaf stops splitting and keeps growing past 50 items.
            if(currentDepth < 40)
            {
                // Children are set before the re-insert loop so the recursive insert calls take
                // the routing branch instead of adding back into this node.
                ArrayList list = this.children = new ArrayList(4);
                double minX = bounds.minX;
                int childDepth = 1 + currentDepth;
                double minY = bounds.minY;
                double midY = bounds.midY;

                list.add(new Quadtree(minX, bounds.midX, minY, midY, childDepth));
                this.children.add(new Quadtree(bounds.midX, bounds.maxX, minY, midY, childDepth));
                this.children.add(new Quadtree(minX, bounds.midX, midY, bounds.maxY, childDepth));
                this.children.add(new Quadtree(bounds.midX, bounds.maxX, midY, bounds.maxY, childDepth));

                Set pointSet = this.points;
                // Cleared so the node holds no items once it has children.
                this.points = null;

                // Move the items of this node into the new children.
                for(Object obj : pointSet)
                {
                    Item entry = (Item) obj;
                    Point point = entry.point;
                    // Example: the 51st item in a depth-0 root creates four depth-1 children and
                    // re-routes all 51. If they all land in one quadrant, that child reaches 51
                    // and splits again to depth 2.
                    insert(point.x, point.y, entry);
                }
            }
        }
    }

    public final void query(Bounds range, ArrayList list)
    {
        Bounds bounds = this.bounds;

        double rangeMinX = range.minX;
        double boundsMaxX = bounds.maxX;
        // The comparisons are strict, so a node whose edge only touches the range, such as a maxX
        // equal to range.minX, is skipped.
        if(!(rangeMinX < boundsMaxX))
        {
            return;
        }

        double boundsMinX = bounds.minX;
        double rangeMaxX = range.maxX;
        if(!(boundsMinX < rangeMaxX))
        {
            return;
        }

        double rangeMinY = range.minY;
        double boundsMaxY = bounds.maxY;
        if(!(rangeMinY < boundsMaxY))
        {
            return;
        }

        double boundsMinY = bounds.minY;
        double rangeMaxY = range.maxY;
        if(!(boundsMinY < rangeMaxY))
        {
            return;
        }

        ArrayList childNodes = this.children;
        // Split nodes hold no items, so the search only descends into the children.
        if(childNodes != null)
        {
            Iterator childIterator = childNodes.iterator();
            while(childIterator.hasNext())
            {
                Quadtree child = (Quadtree) childIterator.next();
                child.query(range, list);
            }
        }
        else
        {
            Set pointSet = this.points;
            if(pointSet == null)
            {
                return;
            }

            // The whole node lies inside the range: take every item without testing it.
            if(boundsMinX >= rangeMinX && boundsMaxX <= rangeMaxX && boundsMinY >= rangeMinY && boundsMaxY <= rangeMaxY)
            {
                // Matches are appended; the caller's list is not cleared first.
                list.addAll(pointSet);
                return;
            }

            Iterator pointIterator = pointSet.iterator();
            while(pointIterator.hasNext())
            {
                Item entry = (Item) pointIterator.next();
                Point point = entry.point;
                // When the node only partly overlaps the range, each item's own point is tested
                // with the range's contains.
                if(range.contains(point.x, point.y))
                {
                    list.add(entry);
                }
            }
        }
    }
}
