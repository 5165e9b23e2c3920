#!/usr/bin/env python3
"""Stand-in for the Telegram Bot API, for running and testing the bot on a machine that can't
reach Telegram. It is not the real API: it keeps everything in memory and knows only the methods
the bot calls.

    python3 stubs/telegram_api.py [port]        (default 8082)

The bot reaches it with --telegram.api-url=http://localhost:<port>/bot.

Bot API: /bot<token>/<method>, JSON or form bodies, method names in any case:
  deleteWebhook, getUpdates, sendMessage, answerInlineQuery.
Each call the bot makes is printed as one JSON line (getUpdates only when it hands updates over).
For a person or a script trying the bot:
  POST /updates          queue an Update (JSON); update_id is given when missing
  GET  /sent             the recorded calls, as JSON
  POST /block/<chatId>   from now on, sendMessage to that chat answers 403, or ?code=429 etc.
Text in HTML parse mode (sendMessage, inline results) is checked as the API documents: a "<" that
opens no supported tag, a "&" that starts no entity or an unclosed tag answers 400.
"""
import json
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

MAX_WAIT = 3  # seconds; getUpdates never waits longer than this, whatever timeout it asks for

lock = threading.Condition()
updates = []
sent = []
blocked = {}
TAG = re.compile(r"<(/?)([a-z-]+)(?:\s[^<>]*)?>")
ENTITY = re.compile(r"&(?:lt|gt|amp|quot|#\d+|#x[0-9a-f]+);", re.I)
TAGS = {"b", "strong", "i", "em", "u", "ins", "s", "strike", "del", "span", "tg-spoiler", "a", "code", "pre"}
ERRORS = {403: "Forbidden: bot was blocked by the user", 429: "Too Many Requests: retry after 5"}
next_ids = {"update": 1, "message": 1}


def take_id(kind):
    value = next_ids[kind]
    next_ids[kind] += 1
    return value


def get_updates(params):
    offset = int(params.get("offset") or 0)
    deadline = time.time() + min(float(params.get("timeout") or 0), MAX_WAIT)
    with lock:
        # updates below the offset are confirmed and dropped, as the real API does
        updates[:] = [u for u in updates if u["update_id"] >= offset]
        while not updates and time.time() < deadline:
            lock.wait(deadline - time.time())
        return 200, list(updates[:int(params.get("limit") or 100)])


def html_error(params, text_key):
    """Why the API can't parse the text in HTML parse mode, or None."""
    if str(params.get("parse_mode", "")).upper() != "HTML":
        return None
    text, open_tags = str(params.get(text_key, "")), []
    for closing, name in TAG.findall(text):
        if name not in TAGS or (closing and (not open_tags or open_tags.pop() != name)):
            return f"Bad Request: can't parse entities: unexpected tag <{closing}{name}>"
        if not closing:
            open_tags.append(name)
    rest = ENTITY.sub("", TAG.sub("", text))
    if open_tags or "<" in rest or "&" in rest:
        return "Bad Request: can't parse entities: unsupported start tag or entity"
    return None


def send_message(params):
    chat_id = str(params.get("chat_id", ""))
    if not str(params.get("text", "")).strip():
        return 400, "Bad Request: message text is empty"
    if html_error(params, "text"):
        return 400, html_error(params, "text")
    if chat_id in blocked:
        return blocked[chat_id], ERRORS.get(blocked[chat_id], "Bad Request")
    chat_type = "private" if not chat_id.startswith("-") else "group"
    return 200, {"message_id": take_id("message"), "date": int(time.time()),
                 "chat": {"id": int(chat_id), "type": chat_type}, "text": params["text"]}


def answer_inline_query(params):
    results = params.get("results", [])
    results = json.loads(results) if isinstance(results, str) else results
    errors = [html_error(result.get("input_message_content", {}), "message_text") for result in results]
    return next(((400, error) for error in errors if error), (200, True))


METHODS = {
    "deletewebhook": lambda params: (200, True),
    "getupdates": get_updates,
    "sendmessage": send_message,
    "answerinlinequery": answer_inline_query,
}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def params(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        params = dict(parse_qsl(url.query))
        if body.strip().startswith("{"):
            params.update(json.loads(body))
        elif body:
            params.update(parse_qsl(body))
        return url.path, params

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any()

    def handle_any(self):
        path, params = self.params()
        parts = path.strip("/").split("/")
        if path == "/sent":
            with lock:
                return self.reply(200, sent)
        if path == "/updates":
            with lock:
                if "update_id" not in params:
                    params["update_id"] = take_id("update")
                next_ids["update"] = max(next_ids["update"], params["update_id"] + 1)
                updates.append(params)
                lock.notify_all()
            return self.reply(200, {"ok": True, "result": params})
        if len(parts) == 2 and parts[0] == "block":
            with lock:
                blocked[parts[1]] = int(params.get("code") or 403)
            return self.reply(200, {"ok": True, "result": True})
        method = METHODS.get(parts[-1].lower()) if len(parts) == 2 and parts[0].startswith("bot") else None
        if method is None:
            return self.reply(404, {"ok": False, "error_code": 404, "description": "Not Found"})
        status, result = method(params)
        if parts[1].lower() != "getupdates" or result:
            call = {"method": parts[1], "params": params, "status": status}
            with lock:
                sent.append(call)
            print(json.dumps(call, ensure_ascii=False), flush=True)
        if status != 200:
            return self.reply(status, {"ok": False, "error_code": status, "description": result})
        self.reply(200, {"ok": True, "result": result})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8082
    server = ThreadingHTTPServer(("", port), Handler)
    print(f"Bot API stand-in on http://localhost:{port}/bot", flush=True)
    server.serve_forever()
