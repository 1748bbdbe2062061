// Called by the app when this tab is selected.
function tabbarSelectChanged(index) {
    document.getElementById('selected').textContent = 'Selected tab ' + index;
}
function withBridge(fn) {
    if (window.WebViewJavascriptBridge) {
        fn(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function () {
            fn(window.WebViewJavascriptBridge);
        }, false);
    }
}
// Joins TabSwitchBridge as "switchTab", then asks the shell for tab index.
function switchTab(index) {
    withBridge(function (bridge) {
        bridge.callHandler('addCustomBridge', {
            bridgeName: 'switchTab',
            bridgeClassKey: 'com.galnovex.workmate.baselib.plugin.TabSwitchBridge'
        }, function () {
            bridge.callHandler('switchTab', {index: index}, function () {});
        });
    });
}
</script>
