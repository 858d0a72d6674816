"""Stand-in for the photo/API server: HTTPS on localhost, with a self-signed certificate made at
start and a trust store for the JVM (target/stub-tls/trust.p12, password changeit).

Usage: python3 stubs/server.py PORT [SEED]   (SEED defaults to stubs/data.json)
Serves the member's badges from its own state, seeded from SEED; takes an identity document (a
photo or its typed number), which sets the identity badge (the first) to pending; saves the date of
birth. Prints "ready" once it listens."""
import base64, email.parser, email.policy, http.server, json, os, ssl, subprocess, sys, urllib.parse

TLS = "target/stub-tls"
state = json.load(open(sys.argv[2] if len(sys.argv) > 2 else "stubs/data.json"))
member = state["member"]


def answer(ok, message="", **extra):
    return dict(RESPONSECODE=1 if ok else 2, ERRCODE=0 if ok else 1, ERRMSG=message, **extra)


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        kind = self.headers.get("Content-Type", "")
        files, form = {}, {}
        if kind.startswith("multipart/form-data"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + kind.encode() + b"\r\n\r\n" + body)
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True)
                if part.get_filename():
                    files[name] = data
                else:
                    form[name] = data.decode()
        else:
            form = {k: v[0] for k, v in urllib.parse.parse_qs(body.decode(), keep_blank_values=True).items()}
        self.reply(self.route(form, files))

    def route(self, form, files):
        if (form.get("ID") != member["ID"] or form.get("TOKENID") != member["TOKENID"]
                or form.get("ENCID") != base64.b64encode(member["ID"].encode()).decode()):
            return answer(False, "Please sign in again.")
        if self.path == "/appphotos/trustbadges.php":
            return answer(True, invoidflag=state["invoidflag"], idproofslist=state["idproofslist"], badges=state["badges"])
        if self.path == "/appphotos/editprofile.php":
            member["DOB"] = form.get("DOB", "")
            return answer(bool(member["DOB"]), "" if member["DOB"] else "Please give your date of birth.")
        if self.path != "/appphotos/addtrustbadge.php":
            return answer(False, "Unknown page.")
        doc = next((d for d in state["idproofslist"] if d["name"] == form.get("DOCNAME")), None)
        if doc is None:
            return answer(False, "Please choose a document.")
        if not files.get("UPLOADPHOTO") and not form.get("TEXT", "").strip():
            return answer(False, "Please upload the document or type its number.")
        member.setdefault("uploads", []).append((doc["name"], form.get("TEXT", ""), files.get("UPLOADPHOTO")))
        badge = state["badges"][0]
        badge["verifiedstatus"] = "4"
        badge["content"] = "Your " + doc["displayname"] + " is being verified."
        return answer(True, INTERMEDIATEPAGE=state["intermediatepage"])

    def reply(self, data):
        out = json.dumps(data).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if not os.path.exists(TLS + "/trust.p12"):
    os.makedirs(TLS, exist_ok=True)
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=localhost",
                    "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1", "-keyout", TLS + "/key.pem",
                    "-out", TLS + "/cert.pem"], check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-storetype", "PKCS12", "-alias", "stub",
                    "-file", TLS + "/cert.pem", "-keystore", TLS + "/trust.p12", "-storepass", "changeit"],
                   check=True, capture_output=True)
server = http.server.ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler)
tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
tls.load_cert_chain(TLS + "/cert.pem", TLS + "/key.pem")
server.socket = tls.wrap_socket(server.socket, server_side=True)
print("ready", flush=True)
server.serve_forever()
