package inquiry.callback

/**
 * Told about edits of an OCR result row. The rows report nothing through it yet, so it has no
 * members; EmptyResultEditCallback is the one in use.
 */
interface ResultEditCallback
