#!/usr/bin/env python3
"""STAND-IN for the RS485 current transducer (a device, not rebuilt here).

A small Modbus RTU slave on a pseudo-terminal, linked under /dev so that the wizard lists and opens
it like any serial port. It answers functions 3, 6 and 16, and an exception reply to anything else.

Holding registers: 2 address, 3 response delay, 4 baud index, 5 parity index, 6-7 input start and
8-9 input end (floats, low word first), 10 output start, 11 output end, 12 mode, 39 command;
35 temperature in tenths of a degree, 36-37 the measured current (float, low word first),
47 flags (bit 2 over range, bit 3 under range), 48 output in mV, the last three computed on read.
It answers at address 1 (setup mode) until the command 0xC1A0 on register 39, then at register 2.

    python3 stubs/facile_device.py [--port /dev/ttyFACILE] [--current 12.5] [--temperature 25.0]
"""
import argparse, os, pty, select, signal, struct, sys, tty

REGS = 64
CMD_APPLY = 0xC1A0


def crc16(data):
    crc = 0xFFFF
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return crc


def frame(body):
    return body + struct.pack('<H', crc16(body))


def float_words(f):
    lo_hi = struct.unpack('<HH', struct.pack('<f', f))
    return list(lo_hi)


def words_float(lo, hi):
    return struct.unpack('<f', struct.pack('<HH', lo, hi))[0]


class Device:
    def __init__(self, current, temperature):
        self.regs = [0] * REGS
        self.regs[2:6] = [1, 1, 3, 0]
        self.regs[6:10] = float_words(0.0) + float_words(50.0)
        self.regs[10:12] = [0, 10000]
        self.current = current
        self.temperature = temperature
        self.address = 1

    def measure(self):
        ins, ine = words_float(*self.regs[6:8]), words_float(*self.regs[8:10])
        outs, oute = self.regs[10], self.regs[11]
        cur = min(max(self.current, ins), ine)
        out = outs if ine == ins else outs + (cur - ins) * (oute - outs) / (ine - ins)
        flags = (4 if self.current > ine else 0) | (8 if self.current < ins else 0)
        self.regs[35] = int(round(self.temperature * 10)) & 0xFFFF
        self.regs[36:38] = float_words(self.current)
        self.regs[47] = flags
        self.regs[48] = int(round(out)) & 0xFFFF

    def write(self, addr, values):
        self.regs[addr:addr + len(values)] = values
        if addr <= 39 < addr + len(values) and self.regs[39] == CMD_APPLY:
            self.address = self.regs[2]

    def handle(self, req):
        """Returns the reply frame to one request frame, or None where a slave stays silent."""
        if len(req) < 4 or crc16(req[:-2]) != struct.unpack('<H', req[-2:])[0] or req[0] != self.address:
            return None
        fn, body = req[1], req[2:-2]
        if fn not in (3, 6, 16):
            return frame(bytes([req[0], fn | 0x80, 1]))
        addr, n = struct.unpack('>HH', body[:4]) if len(body) >= 4 else (REGS, 0)
        count = 1 if fn == 6 else n
        if count < 1 or addr + count > REGS or (fn == 16 and len(body) != 5 + 2 * n):
            return frame(bytes([req[0], fn | 0x80, 2]))
        if fn == 3:
            self.measure()
            return frame(bytes([req[0], 3, 2 * n]) + struct.pack('>%dH' % n, *self.regs[addr:addr + n]))
        self.write(addr, [n] if fn == 6 else list(struct.unpack('>%dH' % n, body[5:])))
        return frame(req[:6])


def main():
    ap = argparse.ArgumentParser(description='Modbus RTU stand-in for the current transducer')
    ap.add_argument('--port', default='/dev/ttyFACILE', help='link made to the pseudo-terminal')
    ap.add_argument('--current', type=float, default=12.5, help='measured current [A]')
    ap.add_argument('--temperature', type=float, default=25.0, help='temperature [C]')
    args = ap.parse_args()

    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.lexists(args.port):
        os.unlink(args.port)
    os.symlink(os.ttyname(slave), args.port)

    def stop(*_):
        if os.path.islink(args.port):
            os.unlink(args.port)
        sys.exit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print('transducer stand-in on %s (%s)' % (args.port, os.ttyname(slave)), flush=True)

    dev = Device(args.current, args.temperature)
    buf = b''
    while True:
        # A frame ends with a silence on the line, as in Modbus RTU.
        ready, _, _ = select.select([master], [], [], 0.005 if buf else None)
        if ready:
            buf += os.read(master, 256)
            continue
        reply = dev.handle(buf)
        buf = b''
        if reply:
            os.write(master, reply)


if __name__ == '__main__':
    main()
