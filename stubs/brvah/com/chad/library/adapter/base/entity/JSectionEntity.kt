// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.entity.JSectionEntity: SectionEntity as a class for Java items.
package com.chad.library.adapter.base.entity

abstract class JSectionEntity : SectionEntity
