// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

/**
 * Keeps the annotations of one kind: create adds one with a new id, update replaces the one with
 * the same id, delete removes it.
 */
abstract class AnnotationManager<A : Annotation, O> internal constructor() {
    private var nextId = 0L
    private val items = mutableListOf<A>()

    /** The annotations held, in creation order. */
    val annotations: List<A>
        get() = items.toList()

    protected abstract fun build(id: Long, options: O): A

    fun create(options: O): A = build(nextId++, options).also { items.add(it) }

    fun update(annotation: A) {
        val index = items.indexOfFirst { it.id == annotation.id }
        if (index >= 0) items[index] = annotation
    }

    fun delete(annotation: A) {
        items.removeAll { it.id == annotation.id }
    }

    fun deleteAll() {
        items.clear()
    }
}

/** Something drawn on the map, known by its id. */
abstract class Annotation internal constructor(val id: Long)

/** The annotation managers of one map view. */
class AnnotationPlugin internal constructor() {
    private val managers = mutableListOf<AnnotationManager<*, *>>()

    /** The managers created and not removed. */
    val annotationManagers: List<AnnotationManager<*, *>>
        get() = managers.toList()

    internal fun <M : AnnotationManager<*, *>> register(manager: M): M = manager.also { managers.add(it) }

    fun removeAnnotationManager(manager: AnnotationManager<*, *>) {
        manager.deleteAll()
        managers.remove(manager)
    }
}

/** The annotations of this map view. */
val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
