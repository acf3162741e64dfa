/*
 * An empty class with no fields, usable only as a marker type.
 */
package com.example.ztefavorite.bean.event

class FavoriteLongClickEvent
