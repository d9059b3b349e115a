package eu.mirirel.hooks.media;

/**
 * This enum defines all methods that are inspected by this hook.
 */
enum CameraMethod {
    /**
     * Each constant must equal a native Camera method name exactly, because hooking looks names up
     * with valueOf.
     */
    setPreviewDisplay, setPreviewTexture, startPreview,
    _stopPreview, setHasPreviewCallback, _addCallbackBuffer, sendRawCommand,        
    native_takePicture, _startFaceDetection, native_autoFocus
}
