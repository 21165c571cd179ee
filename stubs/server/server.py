#!/usr/bin/env python3
"""Stand-in for the app's own server (its API and the update check), which can't be had here.

Serves the answers of com.valvotra.client.api.Api from data.json and the request, on 127.0.0.1:
    python3 stubs/server/server.py [port]        (port 8089 by default)
Each answer is wrapped as BaseResponse reads it: {"data": ...}. Stored tags and view counts are
kept in memory and printed, one line each.
"""
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
STORED = []


def png(number):
    """A small solid image whose colour follows the file id."""
    rgb = bytes(((number * 70) % 256, (number * 130) % 256, (number * 200) % 256))
    raw = b"".join(b"\x00" + rgb * 64 for _ in range(48))
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 48, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def answer(self, payload, status=200, kind="application/json"):
        body = payload if isinstance(payload, bytes) else json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        path = url.path.lstrip("/")
        if path == "api/langs":
            return self.answer({"data": DATA["langs"]})
        if path == "api/tags":
            client = int(query.get("client_id", 1))
            return self.answer({"data": [tag for tag in DATA["tags"] if tag["client_id"] == client]})
        if path == "api/content":
            tag, published = int(query["tags_id"]), int(query.get("published", 1))
            base = "http://%s/" % self.headers["Host"]
            news = json.loads(json.dumps([item for item in DATA["content"]
                                          if item["tags_id"] == tag and item["published"] == published])
                              .replace("{base}", base))
            return self.answer({"data": news})
        if path.startswith("api/file/") and path[len("api/file/"):].isdigit():
            return self.answer(png(int(path[len("api/file/"):])), kind="image/png")
        if path == "api/latest" and query.get("package") in DATA["latest"]:
            return self.answer({"data": DATA["latest"][query["package"]]})
        self.answer({"data": None, "message": "not found"}, 404)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {key: values[0] for key, values in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        path = urlparse(self.path).path.lstrip("/")
        if path == "api/tagsphone/store":
            STORED.append((form["phone"], int(form["tag_id"])))
            print("stored tag %s for phone %s" % (form["tag_id"], form["phone"]), flush=True)
            return self.answer({"data": {"phone": form["phone"], "tag_id": int(form["tag_id"])}})
        if path == "api/content/count":
            for item in DATA["content"]:
                if item["id"] == int(form["id"]):
                    item["count_view"] += 1
                    print("news %s viewed %s times" % (item["id"], item["count_view"]), flush=True)
                    return self.answer({"data": {"id": item["id"], "count_view": item["count_view"]}})
        self.answer({"data": None, "message": "not found"}, 404)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print("stand-in server on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
