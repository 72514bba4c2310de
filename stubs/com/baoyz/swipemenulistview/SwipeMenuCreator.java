// Stand-in for SwipeMenuListView 1.3.x (com.baoyz.swipemenulistview), which no registry serves: fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
