package com.zaldavan.style;

/**
 * The point (x in the first sequence, y in the second) where Differ splits a range at its middle
 * snake.
 */
class MiddleSnake {
    int x;
    int y;
}
