// Stand-in for the Parse Server's mail sending (no mail leaves this machine): each mail that the
// server asks for, such as a password-reset mail with its link, is appended as one JSON line
// (recipient, subject and text) to the file given.
const fs = require('fs');

class FileMailAdapter {
  constructor(file) {
    this.file = file;
  }

  sendMail({ to, subject, text }) {
    fs.appendFileSync(this.file, JSON.stringify({ to, subject, text }) + '\n');
    return Promise.resolve();
  }
}

module.exports = FileMailAdapter;
