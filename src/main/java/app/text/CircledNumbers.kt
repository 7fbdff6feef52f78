package app.text

/**
 * Maps 1 to 20 to circled digits; zero, negatives and values above 20 become plain decimal text.
 */
fun Int.toCircledNumber(): String {
    return when (this) {
        1 -> "①" // U+2460
        2 -> "②" // U+2461
        3 -> "③" // U+2462
        4 -> "④" // U+2463
        5 -> "⑤" // U+2464
        6 -> "⑥" // U+2465
        7 -> "⑦" // U+2466
        8 -> "⑧" // U+2467
        9 -> "⑨" // U+2468
        10 -> "⑩" // U+2469
        11 -> "⑪" // U+246A
        12 -> "⑫" // U+246B
        13 -> "⑬" // U+246C
        14 -> "⑭" // U+246D
        15 -> "⑮" // U+246E
        16 -> "⑯" // U+246F
        17 -> "⑰" // U+2470
        18 -> "⑱" // U+2471
        19 -> "⑲" // U+2472
        20 -> "⑳" // U+2473
        else -> this.toString()
    }
}
