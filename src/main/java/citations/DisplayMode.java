package citations;

enum DisplayMode {
    LEGACY,
    SHOW_LAST,
    SHOW_ALL,
    COMPARED_SHOW_ALL,
    COMPARED_SHOW_LAST
}
