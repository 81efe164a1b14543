#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, for tests and the start runner on this machine.

It replaces the ECB daily and 90-day rate feeds, the Yahoo currency quotes, the NBU rate table and
the licence activation server. It listens on 127.0.0.1:80; stubs/hosts points the app's host names
here. Rates are computed from the reference table rates.csv (units per 1 EUR), varied by date.
The activation stand-in always refuses. A test takes a host's feeds down, as a server that is down
would be, with POST /stand-in/down?down=1 to that host (down=0 brings them back).
"""
import csv
import datetime
import math
import os
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LATENCY = 0.3
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "rates.csv")) as f:
    REFERENCE = {row["code"]: float(row["per_eur"]) for row in csv.DictReader(f)}


def per_eur(code, day):
    """Units of the currency per 1 EUR on the given date."""
    if code == "EUR":
        return 1.0
    phase = sum(ord(c) for c in code)
    return REFERENCE[code] * (1 + 0.03 * math.sin(day.toordinal() / 9.0 + phase))


DOWN = set()  # host names whose feeds answer 500


def business_days(count, last):
    days = []
    day = last
    while len(days) < count:
        if day.weekday() < 5:
            days.append(day)
        day -= datetime.timedelta(days=1)
    return days


def cube(day):
    rates = "".join("<Cube currency='%s' rate='%.4f'/>\n" % (c, per_eur(c, day)) for c in REFERENCE if c != "UAH")
    return "<Cube time='%s'>\n%s</Cube>\n" % (day.isoformat(), rates)


def ecb(days):
    return ("<?xml version='1.0' encoding='UTF-8'?>\n"
            "<gesmes:Envelope xmlns:gesmes='http://www.gesmes.org/xml/2002-08-01' "
            "xmlns='http://www.ecb.int/vocabulary/2002-08-01/eurofxref'>\n<Cube>\n%s</Cube>\n</gesmes:Envelope>\n"
            % "".join(cube(d) for d in days))


def yahoo(day):
    """Quotes against USD, each with its change against the day before."""
    usd, usd_before = per_eur("USD", day), per_eur("USD", day - datetime.timedelta(days=1))
    out = ['{"list" : {\n"resources" : [']
    for code in list(REFERENCE) + ["EUR"]:
        if code == "USD":
            continue
        price = per_eur(code, day) / usd
        before = per_eur(code, day - datetime.timedelta(days=1)) / usd_before
        out.append('{"resource" : {\n"fields" : {\n"price" : "%.6f",\n"symbol" : "%s=X",\n'
                   '"chg_percent" : "%.4f",\n"name" : "USD/%s"\n}\n}\n},' % (price, code, 100 * (price / before - 1), code))
    out.append("]\n}\n}\n")
    return "\n".join(out)


def nbu(group, day):
    """UAH per 1 or 100 units, the first half of the currencies in Gr1, the rest in Gr2."""
    codes = [c for c in REFERENCE if c != "UAH"] + ["EUR"]
    half = (len(codes) + 1) // 2
    codes = codes[:half] if group == "Gr1" else codes[half:]
    rows = []
    for code in codes:
        uah = per_eur("UAH", day) / per_eur(code, day)
        amount = 100 if uah < 1 else 1
        rows.append("<tr><td align=center>%s</td><td align=center>%d</td><td align=left>%s</td>"
                    "<td align=right>%.4f</td></tr>" % (code, amount, code, uah * amount))
    return "<html><body><table>\n%s\n</table></body></html>\n" % "\n".join(rows)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type="text/xml"):
        # answers with a network's latency, so that a download can be cancelled while it runs
        time.sleep(LATENCY)
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        host = (self.headers.get("Host") or "").split(":")[0]
        path = self.path
        today = datetime.date.today()
        if host in DOWN:
            self.reply(500, "server down", "text/plain")
        elif host == "www.ecb.europa.eu" and path.endswith("eurofxref-daily.xml"):
            self.reply(200, ecb(business_days(1, today)))
        elif host == "www.ecb.europa.eu" and path.endswith("eurofxref-hist-90d.xml"):
            self.reply(200, ecb(business_days(90, today)))
        elif host == "finance.yahoo.com" and ";date=" in path:
            day = datetime.datetime.strptime(path.split(";date=")[1][:8], "%Y%m%d").date()
            self.reply(200, yahoo(day), "application/json")
        else:
            self.reply(404, "not found", "text/plain")

    def do_POST(self):
        host = (self.headers.get("Host") or "").split(":")[0]
        length = int(self.headers.get("Content-Length") or 0)
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("latin-1"))
        if self.path.startswith("/stand-in/down?"):
            down = urllib.parse.parse_qs(urllib.parse.urlsplit(self.path).query)["down"][0] == "1"
            (DOWN.add if down else DOWN.discard)(host)
            self.reply(200, "ok", "text/plain")
        elif host in DOWN:
            self.reply(500, "server down", "text/plain")
        elif host == "www.bank.gov.ua" and "FindByDate" in self.path:
            day = datetime.datetime.strptime(form["Text1"][0], "%d.%m.%Y").date()
            self.reply(200, nbu(form["curr_gr"][0], day), "text/html")
        elif host == "activation.example":
            # a licence server stand-in: it never issues a licence
            self.reply(403, "activation refused", "text/plain")
        else:
            self.reply(404, "not found", "text/plain")

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    try:
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    except OSError as error:
        sys.exit("stand-in not started, port %d: %s" % (port, error))
    server.serve_forever()
