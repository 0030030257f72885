/* PAHybridKit: the page side of the native bridge. The app reads this file line by line and joins the lines
   without newlines (JsInject), so there are no line comments and every statement ends with a semicolon.
   Page to native: prompt("call://Plugin.action(" + JSON + ")"); the reply comes back through
   $$.platformAdapter.callback(name, error, data), name being the "callback" field of the JSON.
   PAHybridKit.ready() asks the app to inject its plugins: PAHybridKit.<Plugin>.<action>(params, cb) then exists,
   and the "deviceReady" event fires. */
(function (w) {
    if (w.PAHybridKit) { return; }
    var seq = 0, callbacks = {}, listeners = {};
    function call(plugin, action, params, cb) {
        params = params || {};
        if (typeof cb === 'function') {
            seq += 1;
            params.callback = 'PAHybridKit_cb' + seq;
            callbacks[params.callback] = cb;
        }
        return w.prompt('call://' + plugin + '.' + action + '(' + JSON.stringify(params) + ')', '');
    }
    function callback(name, error, data) {
        var cb = callbacks[name];
        if (cb) { cb(error, data); }
    }
    var kit = {
        call: call,
        ready: function () { w.prompt('', 'pahybridkit:event.domEvent:onPAHybridKitJSReady'); },
        inject: function (plugin, actions) {
            var p = kit[plugin] = kit[plugin] || {};
            for (var i = 0; i < actions.length; i++) {
                (function (action) {
                    p[action] = function (params, cb) { return call(plugin, action, params, cb); };
                })(actions[i]);
            }
        },
        invokeCallback: function (name, ok, args) { callback(name, ok ? null : args, ok ? args : null); },
        domEvent: {
            on: function (event, fn) { (listeners[event] = listeners[event] || []).push(fn); },
            trigger: function (event) {
                var fns = listeners[event] || [];
                for (var i = 0; i < fns.length; i++) { fns[i](); }
            }
        }
    };
    w.PAHybridKit = kit;
    var $$ = w.$$ = w.$$ || {};
    $$.platformAdapter = { callback: callback };
    $$.EventListener = $$.EventListener || {};
})(window);
