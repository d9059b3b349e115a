/*
 * Names the libcore.io.Posix native methods that PosixStorageHook intercepts, matched by exact
 * name.
 */
package eu.mirirel.hooks.storage;

enum PosixFunction {
	open,
	access,
	chmod,
	chown,
	execv,
	execve,
	lchown,
	lstat,
	mkdir,
	remove,
	rename,
	stat,
	statvfs,
	symlink;
}
