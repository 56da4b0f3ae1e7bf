/*
 * A serialization exception that carries the names of missing fields along with a message and a
 * cause.
 */
package app.serialization

public class MissingFieldsException(public val missingFields: List<String>, message: String?, cause: MissingFieldsException?) : SerializationException(message, cause)
