/* Stand-in for the reader's driver library (libau_driver): no reader is attached here. */
#include <errno.h>
#include <fcntl.h>
#include <string.h>
#include <unistd.h>

int au_open(const char *name) {
	int fd = open(name, O_RDWR);
	return fd < 0 ? -errno : fd;
}

int au_reconnect(int h) {
	return 0;
}

void au_close(int h) {
	close(h);
}

int au_poweron(int h, unsigned char *atr, int len) {
	if (len < 2)
		return -ENOBUFS;
	atr[0] = 0x3B;
	atr[1] = 0x00;
	return 2;
}

int au_poweroff(int h) {
	return 0;
}

int au_transmit(int h, const unsigned char *cmd, int cmdLen, unsigned char *resp, int respLen, long timeout, int *sw) {
	int n = cmdLen > 5 ? cmdLen - 5 : 0;
	if (n > respLen)
		return -ENOBUFS;
	memcpy(resp, cmd + 5, n);
	*sw = 0x9000;
	return n;
}

int au_rf(int h, int on) {
	return 0;
}
