/*
 * Stand-in for com.futuremind.recyclerviewfastscroll, which no package registry serves: the
 * interface that a RecyclerView adapter implements to name the section of a position.
 */
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
