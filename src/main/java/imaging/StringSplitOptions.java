package imaging;

/// <summary>
    /// Specifies whether split operations include or omit empty substrings
    /// from the return value.
    /// </summary>
    public enum StringSplitOptions
    {
        /// <summary>
        /// Include all substrings.
        /// </summary>
        NONE,
        /// <summary>
        /// Omit array elements that contain an empty string ("").
        /// </summary>
        REMOVE_EMPTY_ENTRIES
    }
