// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.extension.style.expressions.generated

/** A style expression: an operator and its arguments, written out as JSON. */
class Expression internal constructor(private val operator: String?, private val arguments: List<Any>) {

    fun toJson(): String = if (operator == null) {
        valueJson(arguments.first())
    } else {
        (listOf("\"" + operator + "\"") + arguments.map { valueJson(it) }).joinToString(",", "[", "]")
    }

    override fun toString() = toJson()

    private fun valueJson(value: Any): String = when (value) {
        is Expression -> value.toJson()
        is String -> "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        else -> value.toString()
    }

    /** Collects the arguments of an expression. */
    open class ExpressionBuilder internal constructor(private val operator: String) {
        internal val arguments = mutableListOf<Any>()

        fun literal(value: Double) {
            arguments.add(value)
        }

        fun zoom() {
            arguments.add(Expression("zoom", emptyList()))
        }

        fun build() = Expression(operator, arguments.toList())
    }

    /** Arguments of an interpolate expression: the interpolation, the input, then the stops. */
    class InterpolatorBuilder internal constructor() : ExpressionBuilder("interpolate") {
        fun linear() {
            arguments.add(Expression("linear", emptyList()))
        }

        /** One stop: its input value and output value. */
        fun stop(block: ExpressionBuilder.() -> Unit) {
            val stop = ExpressionBuilder("stop").apply(block)
            arguments.addAll(stop.arguments)
        }
    }
}
