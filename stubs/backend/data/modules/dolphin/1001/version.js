/* Module version marker, added by update 1001. */
window.moduleVersion = '1001';
