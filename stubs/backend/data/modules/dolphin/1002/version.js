/* Module version marker, changed by update 1002. */
window.moduleVersion = '1002';
