/*
 * Constants must spell MediaRecorder's native method names exactly; installHooks matches them with
 * valueOf, and getMaxAmplitude gets special handling.
 */
package eu.mirirel.hooks.media;

enum MediaRecorderMethod {
    setCamera, setAudioSource, setVideoSource, setOutputFormat, setVideoSize, setVideoFrameRate, 
    setMaxDuration, setMaxFileSize, setAudioEncoder, setVideoEncoder, 
    _setOutputFile, _prepare, start, stop, native_reset, getMaxAmplitude,
    release, native_setup, setParameter
}
