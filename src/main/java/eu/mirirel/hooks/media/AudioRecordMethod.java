/*
 * Constant names must equal AudioRecord method names exactly, since hooking uses valueOf and the
 * hook compares name() strings.
 */
package eu.mirirel.hooks.media;

enum AudioRecordMethod {
    native_setup, native_start, native_read_in_byte_array,
    native_read_in_short_array, native_read_in_direct_buffer,
    native_set_marker_pos, native_get_marker_pos,
    native_set_pos_update_period, native_get_pos_update_period,
    native_get_min_buff_size, audioBuffSizeCheck
}
